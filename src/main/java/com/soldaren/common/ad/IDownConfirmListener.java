/*
 * Result of the download confirmation; showDownTip may call onConfirm without asking.
 */
package com.soldaren.common.ad;

/**
 * 下载类广告点击时二次确认的结果
 */
public interface IDownConfirmListener {
    void onConfirm();

    void onCancel();
}
