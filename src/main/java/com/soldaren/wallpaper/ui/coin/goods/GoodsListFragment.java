/*
 * Shows one kind of goods as a two-column staggered grid and sends each tap to the screen or
 * dialog for that goods kind. The fragment arguments carry a type and a user id. getList turns
 * them into a GoodsTypeList, which loads either the shop goods through a single call or one of the
 * server list requests. GoodsListAdapter binds each GoodsData into a card. The new tag is kept in
 * step through GoodsClickHelper: loaded lists are tagged on arrival, a tap on a new item records
 * the click, and the registered event clears the tag here and redraws. The scroll listener tells
 * an optional OnScrollTopListener when the list settles at its top.
 */
package com.soldaren.wallpaper.ui.coin.goods;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.Call;
import com.soldaren.common.ui.adapter.AdapterData;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.BaseServerList;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.coin.GoodsListData;
import com.soldaren.wallpaper.ui.coin.GoodsClickHelper;
import com.soldaren.wallpaper.ui.coin.GoodsHelper;
import com.soldaren.wallpaper.ui.coin.freead.FreeAdDetailActivity;
import com.soldaren.wallpaper.ui.coin.pendant.PendantShowDialog;
import com.soldaren.wallpaper.ui.coin.skin.SkinDetailActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 商品列表（两列瀑布流）：1 小店推荐商品，2 全部原创商品，3 某位原创作者的商品，4 会员专区商品
 */
public class GoodsListFragment extends BaseListFragment<GoodsListFragment.GoodsTypeList, GoodsListFragment.GoodsListAdapter>
        implements Observer {
    private static final String ARG_KEY_TYPE = "argument_key_type";
    private static final String ARG_KEY_USER_ID = "argument_key_user_id";

    private OnScrollTopListener scrollTopListener;

    public static GoodsListFragment newInstance(int type) {
        // Passes user id 0. Only types 3 and 4 pass the user id on to their requests.
        return newInstance(type, 0);
    }

    /**
     * @param userId 原创作者（type 3）的用户 id
     */
    public static GoodsListFragment newInstance(int type, int userId) {
        // Type and user id go into the arguments so they survive the system recreating the
        // fragment. getGoodsType and getList read them back.
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_TYPE, type);
        args.putInt(ARG_KEY_USER_ID, userId);
        GoodsListFragment fragment = new GoodsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 列表滑到顶部时回调
     */
    public void setScrollTopListener(OnScrollTopListener listener) {
        this.scrollTopListener = listener;
    }

    private int getGoodsType() {
        // Missing arguments or a missing key fall back to type 1, the shop goods.
        return getArguments() == null ? 1 : getArguments().getInt(ARG_KEY_TYPE, 1);
    }

    @Override
    protected GoodsTypeList getList() {
        return new GoodsTypeList(getGoodsType(), getArguments() == null ? 0 : getArguments().getInt(ARG_KEY_USER_ID, 0));
    }

    @Override
    protected GoodsListAdapter getAdapter() {
        return new GoodsListAdapter(mActivity, mList);
    }

    @Override
    protected IAdapterNativeAd getAdapterNativeAd() {
        return null;
    }

    @Override
    protected boolean isCanRefresh() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        addItemDecoration(new GoodsMixItemDecoration(mActivity, getGoodsType()));
        mListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // canScrollVertically(-1) is false once nothing is left above. So the listener
                // fires only after scrolling stops at the very top, not while the list is moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)
                        && scrollTopListener != null) {
                    scrollTopListener.onScrollTop();
                }
            }
        });
        // Paired with the unregister in onDestroyView, so this observer lives only as long as the
        // list view.
        EventManager.getInstance().registerEvent("event_goods_list_new_click", this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventManager.getInstance().unregisterEvent("event_goods_list_new_click", this);
    }

    @Override
    public void update(Observable observable, EventInfo info) {
        // The event name is compared without regard to case. An event with no bundle gives a null
        // id, which is still passed to updateNewTag. The adapter redraws only when that call
        // reports a change.
        if ("event_goods_list_new_click".equalsIgnoreCase(info.getEventName()) && mList != null && mAdapter != null) {
            String id = info.getBundle() == null ? null : info.getBundle().getString(GoodsClickHelper.EVENT_GOODS_LIST_NEW_CLICK_ID);
            if (GoodsClickHelper.updateNewTag(mList.getData(), id)) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        GoodsData data = mList.getListData(position);
        // A null item, or a second tap inside CommonUtils' fast-click window, is ignored.
        if (data == null || CommonUtils.isFastClick()) {
            return;
        }
        // Only items still tagged new are recorded, so taps on an already seen item make no call.
        if (data.isNew()) {
            GoodsClickHelper.setClick(data.getId());
        }
        if (data.isFreeAdGoods()) {
            FreeAdDetailActivity.start(mActivity, data);
        } else if (data.isSkinGoods()) {
            SkinDetailActivity.start(mActivity, data);
        } else if (data.isPendantGoods()) {
            // 在列表的全部挂件中左右切换
            List<GoodsData> pendants = new ArrayList<>();
            // Null and non-pendant items are dropped and the order is kept. The index must
            // therefore be looked up in this filtered list, not taken from position. With [skin,
            // pendantA, pendantB] and a tap on pendantB at position 2, the dialog gets [pendantA,
            // pendantB] and index 1.
            for (GoodsData goods : mList.getData()) {
                if (goods != null && goods.isPendantGoods()) {
                    pendants.add(goods);
                }
            }
            PendantShowDialog.show(getActivity(), pendants.indexOf(data), pendants);
        } else {
            // Any other goods kind only shows a toast.
            ToastUtils.showShort("不支持商品类型");
        }
    }

    public interface OnScrollTopListener {
        void onScrollTop();
    }

    /**
     * 按类型请求商品。只有原创作者的商品分页，其余一次返回全部
     */
    public static class GoodsTypeList extends BaseServerList<GoodsData> {
        /**
         * Fixed at creation. It picks the request in requestPage and decides in onRetrieveData
         * whether paging continues.
         */
        private final int mType;
        private final int mUserId;

        GoodsTypeList(int type, int userId) {
            super(type, GoodsData.class);
            mType = type;
            mUserId = userId;
        }

        @Override
        protected Call<byte[]> requestPage(int page) {
            // Type 1 returns null here because onRetrieveData fetches it through retrieveShopGoods
            // and does not call the base loading.
            switch (mType) {
                case 2:
                    return AppDepend.Ins.provideDataManager().getOriginGoodsList(0);
                case 3:
                    // Only this case passes the page number on. This matches onRetrieveData, which
                    // leaves hasMore in place only for type 3.
                    return AppDepend.Ins.provideDataManager().getOriginUserGoodsList(mUserId, page);
                case 4:
                    return AppDepend.Ins.provideDataManager().getVipGoodsList(mUserId);
                default:
                    return null;
            }
        }

        @Override
        protected MyArrayList<GoodsData> onRetrieveData(boolean isRefresh) {
            MyArrayList<GoodsData> list = mType == 1 ? retrieveShopGoods() : super.onRetrieveData(isRefresh);
            // Every type but 3 is a single page: hasMore is forced off so no load-more follows. A
            // null list means a failed load and is returned untouched.
            if (list != null && mType != 3) {
                list.hasMore = false;
            }
            if (list != null) {
                // Every non-null result, shop or server, passes through
                // GoodsClickHelper.updateNewTag before it is returned.
                GoodsClickHelper.updateNewTag(list);
            }
            return list;
        }

        /**
         * 小店商品：按栏目返回时取支持的栏目中的商品
         */
        private MyArrayList<GoodsData> retrieveShopGoods() {
            // A null or failed response returns null, the same failure value onRetrieveData passes
            // on.
            ApiResponse<String> response = AppDepend.Ins.provideDataManager().getGoodsListData().execute();
            if (response == null || !response.isSucceed()) {
                return null;
            }
            MyArrayList<GoodsData> goodsList = new MyArrayList<>();
            try {
                JSONArray array = new JSONArray(response.getData());
                // The data comes in one of two shapes. If the first element has a goods key, the
                // array is read as sections, and only supported sections with goods add their
                // items. Otherwise, an empty array included, it is read as a flat list of goods.
                // Only the first element is checked, so all elements are taken to share its shape.
                if (array.length() > 0 && array.getJSONObject(0).has("goods")) {
                    List<GoodsListData> sections = GsonUtils.jsonToList(response.getData(), GoodsListData.class);
                    for (GoodsListData section : sections) {
                        if (section != null && section.isSupportGoods() && !ListUtils.isEmpty(section.getGoodsDataList())) {
                            goodsList.addAll(section.getGoodsDataList());
                        }
                    }
                } else {
                    goodsList.addAll(GsonUtils.jsonToList(response.getData(), GoodsData.class));
                }
            } catch (Exception e) {
                return null;
            }
            return goodsList;
        }
    }

    static class GoodsListAdapter extends CommonAdapter<GoodsData> {

        GoodsListAdapter(Activity activity, AdapterData<GoodsData> data) {
            super(activity, data, R.layout.wallpaperdd_view_coin_goolds_type_goods);
        }

        @Override
        protected void convert(ViewHolder holder, GoodsData data, int position) {
            if (data == null) {
                return;
            }
            holder.setText(R.id.goods_name_tv, data.getName());
            GoodsHelper.setPrice((TextView) holder.getView(R.id.goods_price_tv), data);
            // The sales count is shortened by ConvertUtils.convertToWCount and followed by the
            // users label.
            holder.setText(R.id.goods_sales_tv, ConvertUtils.convertToWCount(data.getSales()) + "人使用");
            GlideImageLoader.bindImage(mActivity, data.getIcon(), (ImageView) holder.getView(R.id.goods_iv));
            holder.setVisible(R.id.goods_new_tv, data.isNew());
        }
    }
}
