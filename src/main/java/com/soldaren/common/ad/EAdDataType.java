/*
 * Kind of creative an ad carries: still image or video.
 */
package com.soldaren.common.ad;

/**
 * 广告素材类型
 */
public enum EAdDataType {
    IMAGE,
    VIDEO
}
