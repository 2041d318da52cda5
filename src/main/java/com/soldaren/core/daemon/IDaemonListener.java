package com.soldaren.core.daemon;

public interface IDaemonListener {
    /**
     * Read by DaemonManager.isOnePixelEnable; true enables the one-pixel mechanism.
     */
    boolean onePixelEnable();
}
