package com.lorvevia.ergedd.data;

/**
 * The newest app version (GET v1/app_versions). alert_type 1 offers the upgrade and can be
 * declined for this version, 2 asks on every start; any other value shows nothing.
 */
public class Upgrade {
    private String version;
    private String title;
    private String description;
    private int alert_type;
    private String download_link;

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getAlert_type() {
        return alert_type;
    }

    public String getDownload_link() {
        return download_link;
    }
}
