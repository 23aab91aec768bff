/*
 * Plain data holder for one ad as Gson parses it from the ad-data response. Gson matches fields to
 * JSON keys by name by default, which is why names such as package_name and action_link are
 * snake_case. The getters and setters only read and write the fields.
 */
package com.dalnotra.myminiadsdk.model;

/**
 * @ClassName: AdModel
 * @Description: 广告具体实体类
 */
public class AdModel {

    private String title;
    private String desc;
    private String image;
    private String icon;
    private String package_name;
    private int action;
    private String action_link;
    /**
     * Gson leaves fields missing from the JSON at their defaults. So monitors and every String
     * field here may be null, and action and duration may be 0.
     */
    private ADMonitorModel monitors;
    private int duration;

    public int getAction() {
        return action;
    }

    public String getAction_link() {
        return action_link;
    }

    public String getDesc() {
        return desc;
    }

    public int getDuration() {
        return duration;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public ADMonitorModel getMonitors() {
        return monitors;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setAction_link(String action_link) {
        this.action_link = action_link;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMonitors(ADMonitorModel monitors) {
        this.monitors = monitors;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
