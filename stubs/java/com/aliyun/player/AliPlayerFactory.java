/* Stand-in for the Aliyun player SDK: makes a player backed by android.media.MediaPlayer. */
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer(context);
    }
}
