/*
 * Holds the data for one playback buffering event: resource, id, position, buffer duration, ip and
 * ts. It also keeps start and end timestamps, from which isCanReport derives the duration. getDr
 * does not return a stored value; it reads AppSettings through the application context on each
 * call.
 */
package com.lorvevia.ergedd.statistics;

import app.core.AppContextHolder;
import app.shared.core.AppSettings;
import app.util.Logger;

public class BufferReport {
    private String currentResource;
    private int id;
    /**
     * toString prints this field, which this class never assigns; getDr reads AppSettings instead.
     */
    private String dr;
    private long current_position;
    private long buffer_time;
    private String ip;
    private int ts;
    private long startBufferTime;
    private long endBufferTime;

    public String getCurrentResource() {
        return currentResource;
    }

    public void setCurrentResource(String currentResource) {
        this.currentResource = currentResource;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDr() {
        // Any exception while reading settings is printed, and null is returned.
        try {
            return AppSettings.getInstance(AppContextHolder.getApplication().getApplicationContext()).getDr();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public long getCurrent_position() {
        return current_position;
    }

    public void setCurrent_position(long current_position) {
        this.current_position = current_position;
    }

    public long getBuffer_time() {
        return buffer_time;
    }

    public void setBuffer_time(long buffer_time) {
        this.buffer_time = buffer_time;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public long getStartBufferTime() {
        return startBufferTime;
    }

    public void setStartBufferTime(long startBufferTime) {
        this.startBufferTime = startBufferTime;
    }

    public long getEndBufferTime() {
        return endBufferTime;
    }

    public void setEndBufferTime(long endBufferTime) {
        this.endBufferTime = endBufferTime;
    }

    @Override
    public String toString() {
        return "BufferReport{" +
                "id=" + id +
                ", dr='" + dr + '\'' +
                ", current_position=" + current_position +
                ", buffer_time=" + buffer_time +
                ", ip='" + ip + '\'' +
                ", ts=" + ts +
                '}';
    }

    /**
     * Recomputes buffer_time as a side effect before deciding. Both timestamps at 0 means
     * buffering never started. With no end time, buffering counts as ongoing and is measured up to
     * now. Only durations above 3000 ms qualify: start 10000 with end 13500 gives 3500 and true,
     * while end 12000 gives 2000 and false.
     */
    public boolean isCanReport() {
        if (endBufferTime == 0 && startBufferTime == 0) {
            return false;
        }
        if (endBufferTime == 0) {
            buffer_time = System.currentTimeMillis() - startBufferTime;
        } else {
            buffer_time = endBufferTime - startBufferTime;
        }
        Logger.logInfo("MBAgent", "是否可以上报：" + (buffer_time > 3000) + " " + buffer_time);
        return buffer_time > 3000;
    }
}
