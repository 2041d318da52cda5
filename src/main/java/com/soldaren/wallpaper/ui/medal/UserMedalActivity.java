/*
 * Medal page for a user. It shows the obtained count and up to three worn medal slots, and hosts
 * UserMedalListFragment for the medal wall as that fragment's data listener. The fragment reports
 * loaded data through onLoadData and asks this activity for the checked list, check toggles and
 * the check view height. checkedMedalList is the working selection, seeded from the worn medals
 * each time the selection view opens. The worn slots are redrawn from the login singleton's
 * worn-medal data, not from local state.
 */
package com.soldaren.wallpaper.ui.medal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.commonres.utils.GlideRequestOptions;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.model.medal.MedalDetailData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的勋章：已获得数量、佩戴中的勋章（最多3个，可更换）和勋章墙
 */
@StatisticsPage("我的勋章")
public class UserMedalActivity extends BaseActivity implements UserMedalListFragment.OnDataListener {
    private static final String EXTRA_CURRENT_USER = "extra_current_user";

    private TextView gotCountTv;
    private final ImageView[] wearMedalViews = new ImageView[3];
    private UserMedalListFragment medalListFragment;
    private boolean isCurrentUser;
    /**
     * 选择框中勾选的勋章，打开选择框时取佩戴中的勋章
     */
    private final List<MedalData> checkedMedalList = new ArrayList<>();

    public static void start(Activity activity) {
        start(activity, true);
    }

    /**
     * 需要登录，未登录时打开登录页
     */
    public static void start(Activity activity, boolean isCurrentUser) {
        // Opening this page requires a login; a logged-out caller gets the login screen instead.
        if (!WallpaperLoginUtils.getInstance().isLogin()) {
            RouterManger.login(activity);
            return;
        }
        Intent intent = new Intent(activity, UserMedalActivity.class);
        intent.putExtra(EXTRA_CURRENT_USER, isCurrentUser);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_user_medal);
        // Defaults to true, so an intent without the extra behaves like the current user's own
        // page.
        isCurrentUser = getIntent().getBooleanExtra(EXTRA_CURRENT_USER, true);

        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("我的勋章");
        topBar.setLeftBackClickListener(v -> finish());
        gotCountTv = findViewById(R.id.got_count_tv);
        wearMedalViews[0] = findViewById(R.id.wear_medal1_iv);
        wearMedalViews[1] = findViewById(R.id.wear_medal2_iv);
        wearMedalViews[2] = findViewById(R.id.wear_medal3_iv);
        View wearButton = findViewById(R.id.wear_medal_tv);
        wearButton.setVisibility(isCurrentUser ? View.VISIBLE : View.GONE);
        wearButton.setOnClickListener(v -> showCheckMedalView());

        // Reuses a fragment already in the container, as after recreation, and adds a new one only
        // otherwise. setDataListener runs in both cases so that a restored fragment also reports
        // to this activity instance.
        medalListFragment = (UserMedalListFragment) getSupportFragmentManager().findFragmentById(R.id.content_fl);
        if (medalListFragment == null) {
            medalListFragment = UserMedalListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.content_fl, medalListFragment).commit();
        }
        medalListFragment.setDataListener(this);
        updateWearMedal();
    }

    private void showCheckMedalView() {
        // Starts from the worn medals on every opening, dropping ticks left from an earlier one,
        // and skips null entries.
        checkedMedalList.clear();
        List<MedalData> wearList = WallpaperLoginUtils.getInstance().getWearMedalData();
        if (wearList != null) {
            for (MedalData data : wearList) {
                if (data != null) {
                    checkedMedalList.add(data);
                }
            }
        }
        medalListFragment.showCheckMedalView();
    }

    @Override
    public void onLoadData(MedalDetailData medalDetailData) {
        gotCountTv.setText(String.format("已获得%d枚勋章", medalDetailData.getGetMedalCount()));
        updateWearMedal();
    }

    @Override
    public boolean isShowGotDialog() {
        return isCurrentUser;
    }

    @Override
    public List<MedalData> getCheckedMedalList() {
        // Returns a copy, so the fragment can change the working selection only through
        // checkMedal.
        return new ArrayList<>(checkedMedalList);
    }

    /**
     * 勾选或取消一枚勋章（按 id 区分，佩戴中的勋章与列表中的是不同对象）
     */
    @Override
    public void checkMedal(MedalData medalData) {
        // Removes every entry with the same id, then re-adds the passed object only if it is now
        // checked. Toggling twice therefore leaves no duplicate, and the list ends up holding the
        // wall's object.
        Iterator<MedalData> iterator = checkedMedalList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId() == medalData.getId()) {
                iterator.remove();
            }
        }
        if (medalData.isChecked()) {
            checkedMedalList.add(medalData);
        }
    }

    @Override
    public void updateWearMedal() {
        List<MedalData> wearList = WallpaperLoginUtils.getInstance().getWearMedalData();
        for (int i = 0; i < wearMedalViews.length; i++) {
            // Slots past the end of the list, or holding null entries, are cleared and made
            // INVISIBLE so the other slots keep their positions. A list of one fills slot 0 and
            // blanks slots 1 and 2.
            MedalData data = wearList != null && i < wearList.size() ? wearList.get(i) : null;
            if (data != null) {
                GlideImageLoader.bindImage(this, data.getIcon(), wearMedalViews[i], GlideRequestOptions.getTransparentOptions());
                wearMedalViews[i].setVisibility(View.VISIBLE);
            } else {
                wearMedalViews[i].setImageDrawable(null);
                wearMedalViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getCheckViewHeight() {
        // Three fifths of the screen height; for example, 1920px gives 1152px.
        return ScreenUtils.getScreenHeight() * 3 / 5;
    }
}
