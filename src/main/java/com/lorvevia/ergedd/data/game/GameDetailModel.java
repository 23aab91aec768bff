package com.lorvevia.ergedd.data.game;

/**
 * Answer of GameDetailService.getGameDetail: one game as GameTransitActivity loads it by id (its page, icon and
 * screen orientation).
 */
public class GameDetailModel {
    public String id;
    public String name;
    public String url;
    public String icon;
    public String orientation;
}
