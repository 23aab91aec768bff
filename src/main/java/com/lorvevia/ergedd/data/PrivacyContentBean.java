package com.lorvevia.ergedd.data;

/**
 * A linked agreement inside a text: the words shown (content), the page it opens (link) and that
 * page's title.
 */
public class PrivacyContentBean {
    private String content;
    private String link;
    private String web_title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getWeb_title() {
        return web_title;
    }

    public void setWeb_title(String web_title) {
        this.web_title = web_title;
    }
}
