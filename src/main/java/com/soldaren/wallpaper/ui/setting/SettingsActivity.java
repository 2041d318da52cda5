/*
 * Hosts SettingsFragment in a single-fragment screen with a titled top bar whose back button
 * finishes it, and closes itself when the user logs out. It subscribes to the user-status event
 * while setting up the top bar and unsubscribes in onDestroy, so the subscription lasts as long as
 * the activity.
 */
package com.soldaren.wallpaper.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.commonres.ui.base.SingleFragmentActivity;
import com.soldaren.commonres.view.DDTopBar;

@StatisticsPage("设置")
public class SettingsActivity extends SingleFragmentActivity<SettingsFragment> implements Observer {

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initTopBar(DDTopBar topBar) {
        super.initTopBar(topBar);
        topBar.setTitle("设置");
        topBar.setLeftBackClickListener(view -> finish());
        // Registered during top bar setup rather than directly in onCreate; it must stay paired
        // with the unregister in onDestroy so that a destroyed activity is not left as an
        // observer.
        EventManager.getInstance().registerEvent("event_user_status_changed", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().unregisterEvent("event_user_status_changed", this);
    }

    @Override
    public void update(Observable observable, EventInfo eventInfo) {
        // Only a logout status closes the screen. For example, a bundle whose
        // key_user_status_changed is oper_logout finishes the activity, while a missing bundle or
        // any other value is ignored.
        if (StringUtils.equalsIgnoreCase(eventInfo.getEventName(), "event_user_status_changed")) {
            Bundle bundle = eventInfo.getBundle();
            if (null == bundle) {
                return;
            }
            // The empty default keeps the comparison from getting null when the key is absent.
            String event = bundle.getString("key_user_status_changed", "");
            if ("oper_logout".equalsIgnoreCase(event)) {
                finish();
            }
        }
    }

    @Override
    protected SettingsFragment createFragment() {
        return SettingsFragment.newInstance();
    }

}
