// Stand-in for Aliyun player SDK (vendor SDK, not served): a player fed by a URL source.
package com.aliyun.player;

import com.aliyun.player.source.UrlSource;

public interface AliPlayer extends IPlayer {
    void setDataSource(UrlSource source);
}
