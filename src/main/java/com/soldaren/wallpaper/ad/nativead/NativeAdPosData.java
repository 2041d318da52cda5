/*
 * Parses one pipe-separated position string into a NativeAdPosData, which adds a buffer length and
 * a per-request count to the base AdPosData fields.
 */
package com.soldaren.wallpaper.ad.nativead;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.soldaren.common.ad.EAdSource;
import com.soldaren.wallpaper.ad.AdPosData;
import com.soldaren.wallpaper.utils.ConvertUtils;

public class NativeAdPosData extends AdPosData {

    /** 缓存的广告数据个数, 默认为1 */
    private int bufLen = 1;
    /** 每次请求的广告数，默认为1 */
    private int requestCount = 1;

    public int getBufLen() {
        return bufLen;
    }

    public void setBufLen(int bufLen) {
        this.bufLen = bufLen;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    /**
     * 根据数据创建实例，格式：{ad_src}|{ad_pos}|{ad_pos_id}|{buffer_len}|{request_count}
     */
    @Keep
    public static NativeAdPosData newInstance(String adPosData){
        if(TextUtils.isEmpty(adPosData)) {
            return null;
        }

        // The pipe is escaped because split takes a regex. At least three fields (source, order,
        // position id) are required, otherwise null is returned.
        String[] arr = adPosData.split("\\|");
        if(arr.length < 3) {
            return null;
        }

        String adSource = arr[0];
        NativeAdPosData data = new NativeAdPosData();
        // Source codes match case-insensitively. Any other code, e.g. "gdt|1|x", yields null
        // rather than an object with no source.
        if("tt".equalsIgnoreCase(adSource)) {
            data.setAdSource(EAdSource.TOUTIAO);
        } else if ("bd".equalsIgnoreCase(adSource)) {
            data.setAdSource(EAdSource.BAIDU);
        } else if ("tx".equalsIgnoreCase(adSource)) {
            data.setAdSource(EAdSource.TENCENT);
        }else {
            return null;
        }

        data.setAdPosId(arr[2]);
        // A non-numeric order becomes 0 through the default argument.
        data.setAdOrder(ConvertUtils.convertToInt(arr[1], 0));

        // Both extras are read only when both fields are present, so a four-field string such as
        // "tt|2|id|3" keeps both at 1.
        if(arr.length >= 5) {
            data.setBufLen(ConvertUtils.convertToInt(arr[3], 1));
            data.setRequestCount(ConvertUtils.convertToInt(arr[4], 1));
        }

        return data;
    }
}
