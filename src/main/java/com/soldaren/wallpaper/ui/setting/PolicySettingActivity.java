/*
 * Lists permission and privacy rows, shows whether each system permission is granted, and sends
 * the user to the matching system settings page on tap. buildItems creates the rows and checks
 * their first state through refreshPermissionState. A tap stores the row in pendingItem before
 * leaving, and onResume re-checks only that row and redraws the list. Two rows share type -1 and
 * are told apart by title: one opens account cancellation, and the other has a switch that saves
 * the personalized-recommendation choice locally and on the server. PermissionAdapter binds each
 * row and opens a detail web page from its description.
 */
package com.soldaren.wallpaper.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.ui.adapter.AdapterData;
import com.soldaren.common.ui.adapter.AdapterListData;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.core.permissioncompat.check.PermissionCheckUtil;
import com.soldaren.core.permissioncompat.lockscreen.PermissionSettingUtil;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.ui.webview.WebViewActivity;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：权限/隐私设置页面
 */
public class PolicySettingActivity extends BaseActivity {

    private PermissionAdapter adapter;

    /**
     * This title and the one below also serve as identifiers for the two type -1 rows, in both the
     * click handler and the adapter, so changing the text changes how those rows behave.
     */
    private static final String CANCEL_ACCOUNT_TITLE = "注销账号";

    private static final String PERSONAL_RECOMMEND_TITLE = "允许嗨壁纸个性化推荐";

    /**
     * Row whose settings page was opened last; while it is non-null, onResume still has to
     * re-check it.
     */
    private PermissionItem pendingItem;

    private void initView() {
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("隐私设置");
        topBar.setLeftBackClickListener(view -> finish());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(mActivity, FixLinearLayoutManager.VERTICAL, false));
        adapter = new PermissionAdapter(mActivity, new AdapterListData<>(buildItems()));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                PermissionItem item = adapter.getListData(position);
                if (null == item) {
                    return;
                }

                final String title = item.title;
                // Matched by title because both special rows have type -1.
                if (StringUtils.equalsIgnoreCase(title, CANCEL_ACCOUNT_TITLE)) {
                    AccountDestroyActivity.destroyAccount(mActivity);
                    return;
                }

                // A tap on this row itself does nothing; the switch bound in the adapter handles
                // it.
                if (StringUtils.equalsIgnoreCase(title, PERSONAL_RECOMMEND_TITLE)) {
                    return;
                }


                // Remembered before leaving the app so onResume can refresh this row when the user
                // comes back.
                pendingItem = item;
                if (item.type == 7) { // 悬浮窗权限
                    PermissionSettingUtil.manageFloatWindowPermission(mActivity);
                }  else if (item.type == 8) { // 通知栏访问权限
                    PermissionSettingUtil.managerNotificationListenerPermission(mActivity);
                } else if (item.type == 9) { // 系统设置权限
                    PermissionSettingUtil.managerWriteSettingsPermission(mActivity);
                } else {
                    // Rows of types 1 to 4 land here and share one general settings page.
                    PermissionSettingUtil.finalStartSetting(mActivity);
                }
            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PolicySettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_policy_setting);
        initView();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onResume() {
        super.onResume();
        // Only the tapped row is re-checked. Clearing pendingItem afterwards means later resumes
        // without a new tap skip the check.
        if (null != pendingItem) {
            refreshPermissionState(pendingItem);
            if (null != adapter) {
                // The whole list is redrawn, because the row's position is not kept.
                adapter.notifyDataSetChanged();
            }
            pendingItem = null;
        }
    }

    private List<PermissionItem> buildItems() {
        List<PermissionItem> list = new ArrayList<>();
        // Permission rows are built only from API 23 on. Below that level the list holds just the
        // two type -1 rows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            list.add(new PermissionItem(1, "允许嗨壁纸访问存储权限", "查看详细: 存储权限使用规则"));
            list.add(new PermissionItem(2, "允许嗨壁纸访问电话权限", "查看详细: 电话权限使用规则"));
            list.add(new PermissionItem(3, "允许嗨壁纸访问相机权限", "查看详细: 相机权限使用规则"));
            list.add(new PermissionItem(4, "允许嗨壁纸访问麦克风权限", "查看详细: 麦克风权限使用规则"));

            list.add(new PermissionItem(7, "允许嗨壁纸访问悬浮窗权限（显示在其他应用上层）", "查看详细: 悬浮窗权限使用规则"));
            list.add(new PermissionItem(9, "允许嗨壁纸修改系统设置权限", "查看详细: 系统设置权限使用规则"));

            // Sets each permission row's first enabled value; the two rows added below take theirs
            // from the constructor instead.
            for (PermissionItem item : list) {
                refreshPermissionState(item);
            }
        }

        // The switch starts from the locally stored preference, not from the server.
        list.add(new PermissionItem(-1, PERSONAL_RECOMMEND_TITLE, "",
                AppDepend.Ins.provideDataManager().getPersonalRecommendEnable()));

        list.add(new PermissionItem(-1, CANCEL_ACCOUNT_TITLE, ""));
        return list;
    }

    private void refreshPermissionState(PermissionItem item) {
        if (null == item) {
            return;
        }

        // Collects the runtime permissions behind a row; rows for special permissions set enabled
        // directly in their case instead.
        List<String> checkPermissions = new ArrayList<>();
        switch (item.type) {
            case 1:
                checkPermissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                checkPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 2:
                checkPermissions.add(android.Manifest.permission.READ_PHONE_STATE);
                break;
            case 3:
                checkPermissions.add(android.Manifest.permission.CAMERA);
                break;
            case 4:
                checkPermissions.add(android.Manifest.permission.RECORD_AUDIO);
                break;
            case 5:
                checkPermissions.add(android.Manifest.permission.READ_CONTACTS);
                checkPermissions.add(android.Manifest.permission.WRITE_CONTACTS);
                break;
            case 6:
                checkPermissions.add(android.Manifest.permission.READ_CALL_LOG);
                break;
            case 7: // 悬浮窗权限
                // Below API 23, enabled is left as it was.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    item.enabled = PermissionCheckUtil.checkDrawOverlaysPermission(mActivity);
                }
                break;

            case 8: // 通知栏访问权限
                item.enabled = PermissionCheckUtil.checkNotificationListenerEnable(mActivity);
                break;

            case 9: // 系统设置权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    item.enabled = PermissionCheckUtil.checkWriteSettingsPermission(mActivity);
                }
                break;
        }

        // The list is empty for rows with special permissions and for type -1 rows, so their
        // enabled value is left as set above or as before.
        if (checkPermissions.size() > 0) {
            // 权限都得允许
            boolean allEnable = true;
            // A row counts as granted only if every permission in the list is granted. For
            // example, storage with read granted but write denied stops at write and gives false.
            for (String permission : checkPermissions) {
                if(ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED){
                    allEnable = false;
                    break;
                }
            }
            item.enabled = allEnable;
        }
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }

    private static class PermissionItem {
        public int type;// 1表示存储权限、2-电话、3-相机、4-麦克风、5-通讯录、6-通话记录、7-悬浮窗、8-通知栏访问、9-修改系统设置、-1其它
        public String title;
        public String description;
        /**
         * Granted state for permission rows, and the switch state for the recommendation row.
         */
        public boolean enabled;

        public PermissionItem(int type, String title, String description) {
            this.type = type;
            this.title = title;
            this.description = description;
        }

        public PermissionItem(int type, String title, String description, boolean enable) {
            this.type = type;
            this.title = title;
            this.description = description;
            this.enabled = enable;
        }
    }

    /**
     * Binds rows. Because views are reused, each branch sets the visibility of both the switch and
     * the status text.
     */
    private static class PermissionAdapter extends CommonAdapter<PermissionItem> {

        public PermissionAdapter(Activity activity, @NonNull AdapterData<PermissionItem> data) {
            super(activity, data, R.layout.wallpaperdd_item_policy_setting);
        }

        @Override
        protected void convert(ViewHolder holder, PermissionItem item, int position) {
            holder.setText(R.id.setting_name_tv, item.title);
            // A non-empty description becomes a link to a permission detail page whose query
            // carries this row's type, e.g. permission=3 for the camera row. Rows with an empty
            // description hide the view.
            if (!StringUtils.isEmpty(item.description)) {
                holder.setText(R.id.setting_desc_tv, item.description);
                holder.setVisible(R.id.setting_desc_tv, true);
                holder.setOnClickListener(R.id.setting_desc_tv, view -> {
                    // Returns early when CommonUtils reports a fast click, so the page is not
                    // opened.
                    if (CommonUtils.isFastClick()) {
                        return;
                    }
                    WebViewActivity.start(mActivity,
                            "http://api.example/wallpaper/privacy_permission_wp2.php"+"?permission="+item.type,
                            "权限详情",
                            false);
                });
            } else {
                holder.setVisible(R.id.setting_desc_tv, false);
            }

            if (StringUtils.equalsIgnoreCase(item.title, CANCEL_ACCOUNT_TITLE)) {
                holder.setVisible(R.id.switch_btn, false);
                holder.setVisible(R.id.setting_enable_tv, true);
                // Text is cleared so a reused view does not keep another row's status label.
                holder.setText(R.id.setting_enable_tv, "");
            } else if (StringUtils.equalsIgnoreCase(item.title, PERSONAL_RECOMMEND_TITLE)) {
                holder.setVisible(R.id.switch_btn, true);
                holder.setVisible(R.id.setting_enable_tv, false);
                holder.setSelected(R.id.switch_btn, item.enabled);
                // Flips the row's value, redraws the switch, saves the value locally and sends it
                // to the server with no callback, so a failed request does not show in the UI.
                holder.setOnClickListener(R.id.switch_btn, view -> {
                    if (CommonUtils.isFastClick()) {
                        return;
                    }
                    item.enabled = !item.enabled;
                    holder.setSelected(R.id.switch_btn, item.enabled);
                    AppDepend.Ins.provideDataManager().setPersonalRecommendEnable(item.enabled);
                    AppDepend.Ins.provideDataManager().personalRecommend(item.enabled).enqueue(null);
                });
            } else {
                holder.setVisible(R.id.switch_btn, false);
                holder.setVisible(R.id.setting_enable_tv, true);
                // Shows "set" when granted and "go set" otherwise; tapping the row opens the
                // settings page through the click listener in initView.
                holder.setText(R.id.setting_enable_tv, item.enabled ? "已设置" : "去设置");
            }
        }
    }
}
