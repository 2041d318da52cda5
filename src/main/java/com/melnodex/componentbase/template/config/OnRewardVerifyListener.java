package com.melnodex.componentbase.template.config;

/**
 * Outcome of a reward video ad.
 */
public interface OnRewardVerifyListener {
    void onAdShow();

    /**
     * The ad was watched and closed; the reward applies.
     */
    void onAdClose();

    /**
     * No ad could be shown, or it was closed before the reward was earned.
     */
    void onAdFailed();
}
