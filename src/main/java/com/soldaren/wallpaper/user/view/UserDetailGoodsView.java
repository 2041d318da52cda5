/*
 * Shows a user's original goods as a horizontal row on the user detail page and hides itself when
 * the user has none. setGoodsData records the user id for the more button, rebuilds the adapter
 * and wires item clicks. Skin goods open the skin detail screen, and pendant goods open a dialog
 * that pages through every pendant in the row.
 */
package com.soldaren.wallpaper.user.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.base.BaseView;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.common.ui.view.recycler.LinearItemDecoration;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.ui.coin.goods.OriginalGoodsActivity;
import com.soldaren.wallpaper.ui.coin.pendant.PendantShowDialog;
import com.soldaren.wallpaper.ui.coin.skin.SkinDetailActivity;
import com.soldaren.wallpaper.user.adapter.UserDetailGoodsAdapter;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：用户详情页的原创商品
 */

public class UserDetailGoodsView extends BaseView {
    private RecyclerView goodsRv;
    private UserDetailGoodsAdapter goodsAdapter;
    /**
     * Cache filled by showPendantDialog; null means it must be rebuilt from the adapter.
     */
    private List<GoodsData> pendantGoods;
    /**
     * Set to -1 when setGoodsData gets no user; the more button passes it on as is.
     */
    private int suid;

    public UserDetailGoodsView(Context context) {
        this(context, null);
    }

    @Override
    protected void initListener() {
        // Opens the full goods list for the last suid set; does nothing when the context does not
        // resolve to an Activity.
        findViewById(R.id.more_view).setOnClickListener(view -> {
            Activity activity = ActivityUtils.getActivityByContext(getContext());
            if (activity != null) {
                OriginalGoodsActivity.start(activity, suid);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_view_user_detail_original_goods;
    }

    @Override
    protected void initView() {
        goodsRv = (RecyclerView) findViewById(R.id.goods_rv);
        goodsRv.setHasFixedSize(true);

        // The 10dp and 12dp sizes are converted to pixels before reaching the decoration, and the
        // last two arguments share the same edge size.
        int itemSpace = (int) DensityUtils.dp2px(10);
        int edgeSpace = (int) DensityUtils.dp2px(12);
        goodsRv.addItemDecoration(new LinearItemDecoration(itemSpace, edgeSpace, edgeSpace));

        // Horizontal orientation, not reversed, so goods run left to right.
        goodsRv.setLayoutManager(new FixLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void setGoodsData(UserData userData) {
        // suid is updated even when the view is then hidden, so the more button always uses the
        // latest call.
        this.suid = userData != null ? userData.getSuid() : -1;
        if (userData == null || ListUtils.isEmpty(userData.getOriginalGoods())) {
            // Checking first avoids a redundant visibility change when the view is already hidden.
            if (getVisibility() != GONE) {
                setVisibility(GONE);
            }
            return;
        }

        setVisibility(VISIBLE);
        // The adapter is rebuilt from this user's goods on every call that has goods, so the
        // list shown always matches suid.
        goodsRv.setAdapter(null);
        pendantGoods = null;
        // After setAdapter(null) this check always passes, so each call creates a fresh adapter
        // and click listener.
        if (goodsRv.getAdapter() == null) {
            Activity activity = getActivity();
            goodsAdapter = new UserDetailGoodsAdapter(activity, userData.getOriginalGoods());
            goodsRv.setAdapter(goodsAdapter);

            goodsAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }

                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The fast-click guard drops repeated taps, and the destroyed check below
                    // skips the click once ActivityUtils reports the activity gone.
                    if (CommonUtils.isFastClick()) return;

                    Activity activity = getActivity();
                    if (goodsAdapter == null || ActivityUtils.isDestroy(activity)) {
                        return;
                    }
                    GoodsData goodsData = (GoodsData) goodsAdapter.getListData(position);
                    if (goodsData != null) {
                        UmengEvent.logUserDetailGoodsListClick(goodsData.getName());
                        // The click event is logged first; goods that are neither skin nor pendant
                        // do nothing more.
                        if (goodsData.isSkinGoods()) {
                            SkinDetailActivity.start(activity, goodsData);
                        } else if (goodsData.isPendantGoods()){
                            showPendantDialog(goodsData.getId());
                        }
                    }
                }
            });
        }
    }

    /**
     * The pendant list is built lazily on the first call, in adapter order. It is rebuilt only
     * after setGoodsData shows new goods.
     */
    private void showPendantDialog(String id) {
        if (goodsAdapter == null) return;
        if (pendantGoods == null) {
            pendantGoods = new ArrayList<>();
            for (int i = 0; i < goodsAdapter.getListSize(); i++) {
                GoodsData goodsData = (GoodsData) goodsAdapter.getListData(i);
                if (goodsData != null && goodsData.isPendantGoods()) {
                    pendantGoods.add(goodsData);
                }
            }
        }

        // Stays -1 if the id is not among the pendants and goes to the dialog unchanged. For
        // adapter items [skin A, pendant B, pendant C], clicking C builds [B, C] and gives index
        // 1.
        int currentIndex = -1;
        for (int i = 0; i < pendantGoods.size(); i++) {
            GoodsData goodsData = pendantGoods.get(i);
            if (goodsData != null && StringUtils.equals(goodsData.getId(), id)) {
                currentIndex = i;
                break;
            }
        }
        PendantShowDialog.show(ActivityUtils.getFragmentActivityByContext(getContext()), currentIndex, pendantGoods);
    }

    public UserDetailGoodsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserDetailGoodsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
