package app.common.core.track.buy;

/**
 * Where the native purchase page was opened from, set before it starts and sent with each of its
 * buy events: the page, the params of the entry and the channel.
 */
public class BuyTrackInfo {

    private String page;
    private String params;
    private String channel;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
