/*
 * Event-name constants for lock-screen statistics, added to those inherited from BaseUmengEvent.
 * Each string value equals its constant's name.
 */
package com.soldaren.lockscreen;

import com.soldaren.common.statistics.BaseUmengEvent;

public class UmengEvent extends BaseUmengEvent {

    /**
     * 锁屏显示
     */
    public static final String EVENT_LOCK_SCREEN_SHOW = "EVENT_LOCK_SCREEN_SHOW";

    public static final String EVENT_LOCK_SCREEN_SHOW_PRE_START = "EVENT_LOCK_SCREEN_SHOW_PRE_START";


    /**
     * 锁屏打开语音
     */
    public static final String EVENT_LOCK_SCREEN_VOICE_CLICK = "EVENT_LOCK_SCREEN_VOICE_CLICK";

    /**
     * 锁屏点击 Home 键
     */
    public static final String EVENT_LOCK_SCREEN_HOME_CLICK = "EVENT_LOCK_SCREEN_HOME_CLICK";
}
