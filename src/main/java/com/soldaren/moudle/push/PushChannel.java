/*
 * The seven push channels the push module tells apart.
 */
package com.soldaren.moudle.push;

/**
 * 推送通道：厂商通道与友盟/ACCS通道
 */
public enum PushChannel {
    UMENG, XIAOMI, HUAWEI, OPPO, VIVO, MEIZU, TPNS
}
