/*
 * Base ad record. It stores the source and position id and stamps the load time at construction.
 * isAdAvailable compares the current time against that stamp, and the show count is kept for
 * callers to update.
 */
package com.soldaren.common.ad;

/**
 * 各类广告数据的父类：来源、广告位ID、展示次数和有效期
 */
public abstract class AdData {
    /**
     * 广告加载后的有效时长，超过后不再展示
     */
    protected static final long AD_VALID_DURATION = 30 * 60 * 1000L;

    private final EAdSource adSource;
    private final String adPosId;
    /**
     * Wall-clock time, so changing the device clock shifts the validity window.
     */
    private final long loadTime;
    private int showTimes;

    public AdData(EAdSource adSource, String adPosId) {
        this.adSource = adSource;
        this.adPosId = adPosId;
        this.loadTime = System.currentTimeMillis();
    }

    public EAdSource getAdSource() {
        return adSource;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    /**
     * 广告是否还能展示：加载后未超过有效时长
     */
    public boolean isAdAvailable() {
        // The comparison is strict. For example, an ad loaded at time t is available at t + 29
        // minutes and unavailable from t + 30 minutes.
        return System.currentTimeMillis() - loadTime < AD_VALID_DURATION;
    }
}
