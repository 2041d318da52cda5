package com.soldaren.base.bean;

/**
 * A ring of the ringtone module, as the cailing results carry it (DefaultRingResult.toneInfo).
 */
public class RingData {
}
