// Stand-in for ByteDance AppLog (vendor SDK, not served): holds the init settings.
package com.bytedance.applog;

import com.bytedance.applog.picker.Picker;

public class InitConfig {
    private final String aid;
    private final String channel;
    private int uriConfig;
    private Picker picker;
    private ILogger logger;
    private boolean abEnable;
    private boolean autoTrackEnabled;
    private boolean h5CollectEnable;
    private boolean logEnable;
    private boolean autoStart = true;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() { return aid; }

    public String getChannel() { return channel; }

    public void setUriConfig(int uriConfig) { this.uriConfig = uriConfig; }

    public void setPicker(Picker picker) { this.picker = picker; }

    public Picker getPicker() { return picker; }

    public void setLogger(ILogger logger) { this.logger = logger; }

    public ILogger getLogger() { return logger; }

    public void setAbEnable(boolean enable) { this.abEnable = enable; }

    public boolean isAbEnable() { return abEnable; }

    public void setAutoTrackEnabled(boolean enable) { this.autoTrackEnabled = enable; }

    public boolean isAutoTrackEnabled() { return autoTrackEnabled; }

    public void setH5CollectEnable(boolean enable) { this.h5CollectEnable = enable; }

    public void setLogEnable(boolean enable) { this.logEnable = enable; }

    public boolean isLogEnable() { return logEnable; }

    public void setAutoStart(boolean autoStart) { this.autoStart = autoStart; }

    public boolean autoStart() { return autoStart; }
}
