/*
 * Share targets; ShareHelper maps QQ and QZONE to one app, WEIXIN and WEIXIN_CIRCLE to another.
 */
package com.soldaren.common.share;

/**
 * 分享平台
 */
public enum ShareMedia {
    /**
     * 站内分享（私信），由应用自己处理，不经过ShareHelper
     */
    IM,
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE
}
