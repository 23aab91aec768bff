package com.lorvevia.ergedd.data;

import android.os.Build;
import android.text.TextUtils;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.util.JsonUtils;

import java.util.Calendar;

/**
 * This device and the baby it is used for. The baby's birthday is in seconds (0 = not set) and the
 * gender is 1 for a boy, 0 for a girl and -1 when not chosen. Kept as JSON in the user prefs
 * ("DEVICE").
 */
public class Device {
    private String brand;
    private String cpu_arch;
    private String model;
    private String osc;
    private String osv;
    private String version;
    private String nickname;
    private int gender = -1;
    private long birthday;

    private static Device current;

    /**
     * The saved device, or a fresh default one (not saved) when nothing has been saved yet.
     */
    public static synchronized Device getCurrent() {
        if (current == null) {
            try {
                String json = AppPrefs.getInstance(AppContextHolder.getApplication()).getDevice();
                if (!TextUtils.isEmpty(json)) {
                    current = JsonUtils.fromJson(json, Device.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (current == null) {
                current = getDefault();
            }
        }
        return current;
    }

    public static synchronized void setCurrent(Device device) {
        current = device;
        AppPrefs.getInstance(AppContextHolder.getApplication()).setDevice(device == null ? "" : JsonUtils.toJson(device));
    }

    public static Device getDefault() {
        Device device = new Device();
        device.brand = Build.BRAND;
        device.cpu_arch = System.getProperty("os.arch");
        device.model = Build.MODEL;
        device.osc = "android";
        device.osv = Build.VERSION.RELEASE;
        try {
            device.version = AppContextHolder.getApplication().getPackageManager()
                    .getPackageInfo(AppContextHolder.getApplication().getPackageName(), 0).versionName;
        } catch (Exception e) {
            device.version = "";
        }
        device.nickname = "";
        return device;
    }

    /**
     * 是否设置了年龄
     */
    public static boolean isSetAga() {
        return getCurrent().getBirthday() > 0;
    }

    /**
     * Stores an age in years as a birthday: today's date that many years back.
     */
    public static void saveAge(int age) {
        Device device = getCurrent();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -age);
        device.setBirthday(calendar.getTimeInMillis() / 1000);
        setCurrent(device);
    }

    public String getBrand() {
        return brand;
    }

    public String getCpu_arch() {
        return cpu_arch;
    }

    public String getModel() {
        return model;
    }

    public String getOsc() {
        return osc;
    }

    public String getOsv() {
        return osv;
    }

    public String getVersion() {
        return version;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }
}
