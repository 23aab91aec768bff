/*
 * Keeps one lazily created StatisSDK and a static ConfigParam that holds a Context. ConfigBuilder
 * wraps a context in a ConfigParam and stores it on the singleton through setP. init() then builds
 * and creates the MBAgent event configuration from that context. init() does nothing until a
 * config has been set, so the builder's create() must run before it.
 */
package com.lorvevia.ergedd.statistics;

import android.content.Context;

public class StatisSDK {

    public static class ConfigParam{
        public Context context;
    }

    private static  StatisSDK.ConfigParam config;

    private static volatile StatisSDK instance;

    private StatisSDK() {
    }

    /**
     * Uses double-checked locking. Because instance is volatile, a thread that skips the lock
     * still sees a fully constructed object.
     */
    public static StatisSDK getInstance(){
        if(instance==null){
            synchronized (StatisSDK.class){
                if(instance==null){
                    instance = new StatisSDK();
                }
            }
        }
        return instance;
    }

    public void init(){
        try {
            if(config==null){
                return;
            }
            new MBAgent.EventConfBuilder(config.context).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setP(StatisSDK.ConfigParam p) {
        StatisSDK.config = p;
    }

    public static class ConfigBuilder {
        private StatisSDK.ConfigParam param;

        public ConfigBuilder(Context context) {
            param = new StatisSDK.ConfigParam();
            param.context = context;
        }

        public StatisSDK create() {
            StatisSDK eventTrack = StatisSDK.getInstance();
            eventTrack.setP(param);
            return eventTrack;
        }
    }
}
