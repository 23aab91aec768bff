package com.lorvevia.ergedd.data;

/**
 * A video category channel page of the old category pager.
 */
public class ChannelBean {
    public String channelId;
}
