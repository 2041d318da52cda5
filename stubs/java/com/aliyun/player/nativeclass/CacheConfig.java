/* Stand-in for the Aliyun player SDK: the disk-cache settings. MediaPlayer streams without a disk cache, so the player only keeps them. */
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean mEnable;
    public long mMaxDurationS;
    public String mDir;
    public int mMaxSizeMB;
}
