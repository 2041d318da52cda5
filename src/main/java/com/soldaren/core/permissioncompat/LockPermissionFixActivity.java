/*
 * Lists each requested special permission with its state. Tapping an ungranted row opens its
 * settings page and a guide overlay. On return, onResume asks the user to confirm the three kinds
 * whose state cannot be read, then redraws the rows. openedType links openSetting to the next
 * onResume. The static pendingListener links start to onDestroy, where it fires once with whether
 * every type is granted.
 */
package com.soldaren.core.permissioncompat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.core.permissioncompat.check.PermissionCheckUtil;
import com.soldaren.core.permissioncompat.confirm.PermissionConfirmDialog;
import com.soldaren.core.permissioncompat.guide.GuideUiConfig;
import com.soldaren.core.permissioncompat.guide.PermissionGuideCompat;
import com.soldaren.core.permissioncompat.lockscreen.PermissionSettingUtil;

/**
 * 权限修复页：逐项列出所需特殊权限，点击未开启的一项打开对应设置页并显示引导；
 * 无法查询状态的权限（自启动、锁屏显示、后台弹出界面）回来后由用户确认。
 * 关闭页面时把是否全部开启告诉 PermissionFixListener。
 */
public class LockPermissionFixActivity extends AppCompatActivity {
    private static final String EXTRA_TITLE = "fix_title";
    private static final String EXTRA_TYPES = "fix_types";

    /**
     * One page at a time; a new start replaces the listener of the page before.
     */
    private static PermissionFixListener pendingListener;

    /**
     * Permission type ids from the intent. A missing extra becomes an empty array, so refresh and
     * allGranted still iterate safely.
     */
    private int[] types;
    /**
     * -1 means no settings page is open. openSetting sets it and onResume consumes it once.
     */
    private int openedType = -1;
    private LinearLayout listLayout;
    /**
     * One guide for the page's lifetime. It is released on every resume and on destroy so no
     * overlay outlives the settings visit.
     */
    private final PermissionGuideCompat guide = new PermissionGuideCompat();

    /**
     * Replaces any earlier page's listener; only the most recent caller is told the result.
     */
    static void start(Context context, String title, int[] types, PermissionFixListener listener) {
        pendingListener = listener;
        Intent intent = new Intent(context, LockPermissionFixActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TYPES, types);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissioncompat_activity_permission_fix);
        types = getIntent().getIntArrayExtra(EXTRA_TYPES);
        if (types == null) {
            types = new int[0];
        }
        ((TextView) findViewById(R.id.permission_fix_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        listLayout = findViewById(R.id.permission_fix_list);
        findViewById(R.id.permission_fix_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        guide.release();
        int type = openedType;
        // Reset before use so a later resume, for example after the confirm dialog, does not ask
        // again.
        openedType = -1;
        // Back from a settings page: the states that cannot be read are asked of the user.
        if (type != -1 && !isGranted(type) && (type == Permissions.AUTO_START
                || type == Permissions.LOCK_DISPLAY || type == Permissions.BG_START_ACTIVITY)) {
            // Cancelling the dialog redraws the rows. The refresh below also runs at once, so the
            // rows are up to date while the dialog shows.
            PermissionConfirmDialog dialog = new PermissionConfirmDialog(this, type);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    refresh();
                }
            });
            dialog.show();
        }
        refresh();
    }

    private boolean isGranted(int type) {
        // A check result of 0 counts as granted; any other value is not granted.
        return PermissionCheckUtil.getInstance(this).checkPermission(this, type) == 0;
    }

    private void refresh() {
        // Rows are rebuilt from scratch on every refresh, so a state that changed in settings is
        // always shown fresh.
        listLayout.removeAllViews();
        for (final int type : types) {
            boolean granted = isGranted(type);
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 16 dp in pixels; at density 3.0 this is 48 px.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            TextView name = new TextView(this);
            name.setText(Permissions.getPermissionName(type));
            name.setTextColor(Color.parseColor("#FF222222"));
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView state = new TextView(this);
            state.setText(granted ? "已开启" : "去开启");
            state.setTextColor(Color.parseColor(granted ? "#FF999999" : "#FF3DCC79"));
            row.addView(state);
            // Granted rows get no click listener and cannot be tapped.
            if (!granted) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSetting(type);
                    }
                });
            }
            listLayout.addView(row);
        }
    }

    private void openSetting(int type) {
        // Remembered so onResume knows which settings page the user is returning from.
        openedType = type;
        String name = Permissions.getPermissionName(type);
        String title = "找到“" + name + "”并开启";
        PermissionSettingUtil.manage(this, type);
        // The title starts with the three characters 找到“, so the span from 3 to 3 + name.length()
        // covers exactly the name. For example, a four-character name gives the span 3 to 7.
        guide.show(this, new GuideUiConfig().setType(type).setTitle(title)
                .setTitleSpanStart(3).setTitleSpanEnd(3 + name.length()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        guide.release();
        // Taken and cleared before the call so the listener fires at most once.
        PermissionFixListener listener = pendingListener;
        pendingListener = null;
        if (listener != null) {
            // The result covers all types as they stand when the page closes, including those the
            // user confirmed in the dialog.
            listener.onPermissionFixResult(PermissionCompat.allGranted(this, types));
        }
    }

    public interface PermissionFixListener {
        void onPermissionFixResult(boolean success);
    }
}
