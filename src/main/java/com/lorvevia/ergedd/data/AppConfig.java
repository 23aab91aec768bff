/*
 * Serializable holder for configuration values: strings for banner limits and timing, a WeChat
 * slogan and URL, a daily display count, and a list of ActionRule objects. Each field has a plain
 * getter and setter with no parsing or validation. Numeric-looking values such as the show limits
 * therefore stay strings, and callers must convert them before use.
 */
package com.lorvevia.ergedd.data;

import app.core.common.rule.ActionRule;

import java.io.Serializable;
import java.util.List;

public class AppConfig implements Serializable {
    /**
     * This field is private, unlike most of its neighbours, so it is reached only through its
     * getter and setter.
     */
    private String sensitive_show_limit;
    public String baidu_banner_show_limit;
    public String baidu_banner_click_timespan;
    public String baidu_banner_show_start_seconds;
    public String wechat_slogan;
    public String wechat_url;
    /**
     * As a primitive int, this is 0 whenever no value has been set.
     */
    public int gdt_daily_max_display_count; //GDT 广告每天最多展示的次数
    //规则列表
    private List<ActionRule> action_rules;


    public String getSensitive_show_limit() {
        return sensitive_show_limit;
    }

    public void setSensitive_show_limit(String sensitive_show_limit) {
        this.sensitive_show_limit = sensitive_show_limit;
    }

    public String getBaidu_banner_show_limit() {
        return baidu_banner_show_limit;
    }

    public void setBaidu_banner_show_limit(String baidu_banner_show_limit) {
        this.baidu_banner_show_limit = baidu_banner_show_limit;
    }

    public void setBaidu_banner_show_start_seconds(String baidu_banner_show_start_seconds) {
        this.baidu_banner_show_start_seconds = baidu_banner_show_start_seconds;
    }

    public String getBaidu_banner_show_start_seconds() {
        return baidu_banner_show_start_seconds;
    }

    public void setBaidu_banner_click_timespan(String baidu_banner_click_timespan) {
        this.baidu_banner_click_timespan = baidu_banner_click_timespan;
    }

    public String getBaidu_banner_click_timespan() {
        return baidu_banner_click_timespan;
    }

    public String getWechat_slogan() {
        return wechat_slogan;
    }

    public void setWechat_slogan(String wechat_slogan) {
        this.wechat_slogan = wechat_slogan;
    }

    public String getWechat_url() {
        return wechat_url;
    }

    public void setWechat_url(String wechat_url) {
        this.wechat_url = wechat_url;
    }

    public int getGdt_daily_max_display_count() {
        return gdt_daily_max_display_count;
    }

    public void setGdt_daily_max_display_count(int gdt_daily_max_display_count) {
        this.gdt_daily_max_display_count = gdt_daily_max_display_count;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes the caller makes also show up
     * in this config.
     */
    public List<ActionRule> getAction_rules() {
        return action_rules;
    }

    /**
     * Stores the given reference as-is, without copying it.
     */
    public void setAction_rules(List<ActionRule> action_rules) {
        this.action_rules = action_rules;
    }
}
