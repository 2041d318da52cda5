package com.soldaren.wallpaper.utils;

import android.net.Uri;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.statistics.StatisticsHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 检测接口服务器的域名能否解析，解析失败时上报统计
 */
public class DnsDetector {

    public interface OnDetectListener {
        /**
         * 在主线程回调
         */
        void onDetect(String host, boolean resolved);
    }

    private static final DnsDetector INSTANCE = new DnsDetector();

    private DnsDetector() {
    }

    public static DnsDetector getInstance() {
        return INSTANCE;
    }

    /**
     * @param listener 可为null
     */
    public void detect(final OnDetectListener listener) {
        final String host = Uri.parse(System.getProperty(HttpRequest.SERVER_PROPERTY, HttpRequest.DEFAULT_SERVER)).getHost();
        if (host == null) {
            return;
        }
        AppExecutors.getInstance().networkIO().execute(() -> {
            boolean resolved;
            try {
                InetAddress.getByName(host);
                resolved = true;
            } catch (UnknownHostException | SecurityException e) {
                resolved = false;
                StatisticsHelper.onEvent(BaseApplication.getContext(), "DNS_DETECT_FAILED", host);
            }
            if (listener != null) {
                final boolean result = resolved;
                AppExecutors.getInstance().mainThread().execute(() -> listener.onDetect(host, result));
            }
        });
    }
}
