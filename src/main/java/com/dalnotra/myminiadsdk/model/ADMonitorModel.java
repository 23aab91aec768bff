package com.dalnotra.myminiadsdk.model;

import java.util.List;

/**
 * The tracker URLs of an ad: called when it is requested, shown and clicked.
 */
public class ADMonitorModel {
    private List<String> request;
    private List<String> show;
    private List<String> click;

    public List<String> getRequest() {
        return request;
    }

    public List<String> getShow() {
        return show;
    }

    public List<String> getClick() {
        return click;
    }
}
