// Stand-in for Aliyun player SDK (vendor SDK, not served): a media source given by URL.
package com.aliyun.player.source;

public class UrlSource {
    private String uri;
    private String title;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
