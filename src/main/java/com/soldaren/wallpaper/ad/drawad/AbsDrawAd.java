/*
 * Base for full-screen draw ads shown in a list. convert asks the subclass for the ad data at a
 * position, passes it to the subclass's showDrawAd, and reports whether any data was found. Two
 * helpers read typed values from ServerConfig and fall back to a default.
 */
package com.soldaren.wallpaper.ad.drawad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.soldaren.common.ad.EAdStyle;
import com.soldaren.common.ad.drawad.DrawAdData;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.wallpaper.ad.AbsListAd;
import com.soldaren.wallpaper.kernel.ServerConfig;

public abstract class AbsDrawAd extends AbsListAd {

    @Override
    public EAdStyle getAdStyle() {
        return EAdStyle.FULLSCREEN;
    }

    @Override
    public boolean convert(Activity context, @NonNull ViewGroup parent, int position) {
        DrawAdData data = getDrawAdData(position);
        showDrawAd(context, parent, data);
        return null != data;
    }

    protected int getServiceConfigInt(String key, int defaultVal) {
        Object value = ServerConfig.getInstance().getConfig(key);
        return ConvertUtils.convertToInt(value, defaultVal);
    }

    protected String getServiceConfigString(String key, String defaultVal) {
        Object value = ServerConfig.getInstance().getConfig(key);
        return ConvertUtils.convertToString(value, defaultVal);
    }

    protected abstract DrawAdData getDrawAdData(int position);

    protected abstract void showDrawAd(Activity context, ViewGroup parent, DrawAdData drawAdData);
}
