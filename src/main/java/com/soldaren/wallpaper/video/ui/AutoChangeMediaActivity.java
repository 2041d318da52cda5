/*
 * Screen holding two AutoChangeMediaFragment tabs, one for videos and one for pictures, in a
 * FixViewPager with a MagicIndicator. onCreate, onNewIntent and the result for request 1001 all go
 * through requestPermissionAndLoad. For plugin version codes 0 to 2089 it first asks for storage
 * permission, and for any other code it builds the tabs directly. Each build empties the support
 * FragmentManager's added and active fragment lists by reflection before installing a new
 * TabAdapter. The static start methods launch the screen, carrying an optional recommended video
 * list and position as extras.
 */
package com.soldaren.wallpaper.video.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.soldaren.common.permission.PermissionDeniedDialog;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.adapter.TabAdapter;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.FixViewPager;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.video.LiveWallpaperModule;
import com.soldaren.wallpaper.video.PluginHelper;
import com.soldaren.wallpaper.view.indicator.AutoChangeNavigatorAdapter;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

@StatisticsPage("自动更换视频壁纸")
public class AutoChangeMediaActivity extends BaseActivity {
    /**
     * Extra keys written by start with the recommended list and position.
     */
    private static final String RECOMMEND_LIST_KEY = "key_recommend_video_list";
    private static final String RECOMMEND_POSITION_KEY = "key_recommend_video_position";
    public static final int PAGE_FRAGMENT_WALLPAPER = 402;
    public static final int PAGE_FRAGMENT_VIDEO = 401;

    private FixViewPager viewPager;
    private MagicIndicator magicIndicator;

    private void initTabs() {
        List<TabFragmentData> tabData = new ArrayList<>();
        // Media type 1 puts the picture tab first; any other value puts the video tab first.
        if (LiveWallpaperModule.getCurrentMediaType() == 1) {
            tabData.add(new TabFragmentData(PAGE_FRAGMENT_WALLPAPER, "图片", () -> AutoChangeMediaFragment.newInstance(false)));
            tabData.add(new TabFragmentData(PAGE_FRAGMENT_VIDEO, "视频", () -> AutoChangeMediaFragment.newInstance(true)));
        } else {
            tabData.add(new TabFragmentData(PAGE_FRAGMENT_VIDEO, "视频", () -> AutoChangeMediaFragment.newInstance(true)));
            tabData.add(new TabFragmentData(PAGE_FRAGMENT_WALLPAPER, "图片", () -> AutoChangeMediaFragment.newInstance(false)));
        }
        // Runs before the new adapter is set, so a rebuild does not start from the fragments added
        // under the previous adapter.
        clearFragmentState();
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), tabData));
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        AutoChangeNavigatorAdapter adapter = new AutoChangeNavigatorAdapter(viewPager, tabData);
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager so page changes and tab selection stay in step.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    public static void start(Context activity) {
        // With no recommendations, the list extra is null and the position is -1.
        start(activity, null, -1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 re-runs the permission check and tab build.
        if (requestCode == 1001) {
            requestPermissionAndLoad();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_autochangelivewallpaperlist);
        AppDepend.Ins.provideDataManager().logPluginAutoChangeLiveWallpaperPageOpen().enqueue(null);
        findViewById(R.id.title_back_iv).setOnClickListener(v -> finish());
        viewPager = findViewById(R.id.pager_vp);
        magicIndicator = findViewById(R.id.tab_view);
        requestPermissionAndLoad();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        requestPermissionAndLoad();
    }

    private void requestPermissionAndLoad() {
        int pluginVersionCode = PluginHelper.getPluginVersionCode();
        // The range is 0 inclusive to 2090 exclusive: 2089 asks for storage permission, while 2090
        // or -1 builds the tabs at once.
        if (pluginVersionCode >= 0 && pluginVersionCode < 2090) {
            AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted(permissions -> {
                        initTabs();
                    })
                    .onDenied(permissions -> {
                        // The dialog cannot be dismissed by back or outside touch, and its cancel
                        // button closes the screen.
                        new PermissionDeniedDialog.Builder(AutoChangeMediaActivity.this)
                                .setCancelable(false)
                                .setMessage("当前状态无法读取文件，请在设置应用权限中允许使用存储权限")
                                .permission(1)
                                .setOnCancelClickListener(dialog -> finish())
                                .show();
                    })
                    .start();
        } else {
            initTabs();
        }
    }

    public static void start(Context context, ArrayList<VideoData> recommendVideoList,
                             int recommendVideoPosition) {
        Intent intent = new Intent(context, AutoChangeMediaActivity.class);
        // Android refuses to start an activity from a non-Activity context without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putParcelableArrayListExtra(RECOMMEND_LIST_KEY, recommendVideoList);
        intent.putExtra(RECOMMEND_POSITION_KEY, recommendVideoPosition);
        context.startActivity(intent);
    }

    private void clearFragmentState() {
        // 通过反射清空FragmentManager中已添加和活动的fragment
        if (viewPager.getAdapter() != null) {
            try {
                Class fragmentManagerCls = getSupportFragmentManager().getClass();
                // This reads private fields by name. If a field is absent, the exception is caught
                // and the tabs are still rebuilt without clearing.
                Field f = fragmentManagerCls.getDeclaredField("mAdded");
                f.setAccessible(true);
                ArrayList mAdded = (ArrayList) f.get(getSupportFragmentManager());
                if (mAdded != null) {
                    mAdded.clear();
                }
                f = fragmentManagerCls.getDeclaredField("mActive");
                f.setAccessible(true);
                SparseArray mActive = (SparseArray) f.get(getSupportFragmentManager());
                if (mActive != null) {
                    mActive.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
