/*
 * Holds the device id and logging flag passed to the tracker; the nested Builder collects them
 * with chained setters and leaves logging off by default. A null or empty device id makes
 * ApiManager fall back to DeviceUtil.
 */
package com.lorvevia.track;

public class TrackConfig {
    private String deviceId;
    private boolean logEnable;

    public TrackConfig(String deviceId, boolean logEnable) {
        this.deviceId = deviceId;
        this.logEnable = logEnable;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public static class Builder {
        private String deviceId;
        private boolean logEnable = false;

        public TrackConfig build() {
            return new TrackConfig(deviceId, logEnable);
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setLogEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

    }


}
