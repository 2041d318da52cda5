/*
 * No-op IRingtoneService. Play service binding, page navigation, stop, pause, user sync and
 * downloads do nothing, and both fragment factories return null.
 */
package com.melnodex.componentbase.ringtone.sevice;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.melnodex.componentbase.ringtone.config.DDListFragmentConfig;

public class EmptyRingtoneService implements IRingtoneService {
    @Override
    public void bindPlayService(Activity activity) {

    }

    @Override
    public void unbindPlayService(Activity activity) {

    }

    @Override
    public Fragment newDDListFragment(Context context, DDListFragmentConfig fragmentConfig) {
        return null;
    }

    @Override
    public Fragment newDDRvListFragment(Context context, DDListFragmentConfig fragmentConfig) {
        return null;
    }

    @Override
    public void goCailingMgrPage(Activity activity) {

    }

    @Override
    public void serviceStop() {

    }

    @Override
    public void servicePause() {

    }

    @Override
    public void syncWpUserInfo() {

    }

    @Override
    public void startRingToneMelnodexActivity(Context context) {

    }

    @Override
    public void downloadSoft(Activity activity, String url, String path) {

    }
}
