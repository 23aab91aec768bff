package com.lorvevia.ergedd.data;

import java.io.Serializable;

/**
 * A picture entry of the banner/game strips: its thumbnail and the scheme link it opens.
 */
public class ChildSongBannerItemModel implements Serializable {
    public String id;
    public String title;
    public String thumb;
    public String scheme;
}
