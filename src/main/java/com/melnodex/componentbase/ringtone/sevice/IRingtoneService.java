/*
 * Ringtone feature contract covering several operations. It binds and unbinds a play service to an
 * activity and creates list fragments from a DDListFragmentConfig. It opens the Cailing management
 * page and a ringtone activity, stops or pauses the service, syncs user info and downloads
 * software.
 */
package com.melnodex.componentbase.ringtone.sevice;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.melnodex.componentbase.ringtone.config.DDListFragmentConfig;

public interface IRingtoneService {
    void bindPlayService(Activity context);

    void unbindPlayService(Activity context);

    Fragment newDDListFragment(Context context, DDListFragmentConfig fragmentConfig);

    Fragment newDDRvListFragment(Context context, DDListFragmentConfig fragmentConfig);

    void goCailingMgrPage(Activity context);

    void serviceStop();

    void servicePause();

    void syncWpUserInfo();

    void startRingToneMelnodexActivity(Context context);

    void downloadSoft(Activity context, String appName, String apkUrl);
}
