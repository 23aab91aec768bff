// Stand-in for Aliyun player SDK (vendor SDK, not served): makes players.
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayerImpl(context);
    }
}
