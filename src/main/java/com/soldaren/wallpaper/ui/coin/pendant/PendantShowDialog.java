/*
 * Shows a dialog that previews a pendant on the signed-in user's avatar, steps left and right
 * through a list of pendants, and offers the action that fits the pendant's status. Callers either
 * pass a list and index, or pass a goods id that is first fetched and wrapped in a one-item list.
 * Both paths end in the private show, which puts the Parcelable items, the index and the share
 * flag into the arguments. onCreate hands these to PendantShowViewModel, and bindPendant redraws
 * whenever the status LiveData changes. A successful buy is forwarded to PendantActivity's view
 * model. Wearing or removing sends an event that the pendant lists listen for.
 */
package com.soldaren.wallpaper.ui.coin.pendant;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.base.dialog.BaseVMDialogFragment;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.SimpleLoadingUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.CustomAvatarView;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.coin.IPendantData;
import com.soldaren.wallpaper.ui.coin.GoodsHelper;
import com.soldaren.wallpaper.ui.promotions.PromotionsActivity;
import com.soldaren.wallpaper.ui.share.SharePreviewDialog;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像挂件弹窗：在自己的头像上预览挂件，左右切换列表中的挂件，按状态购买、佩戴或卸下
 */
public class PendantShowDialog extends BaseVMDialogFragment<PendantShowViewModel> {
    private static final String KEY_PENDANT_LIST = "key_pendant_list";
    private static final String KEY_PENDANT_INDEX = "key_pendant_index";
    private static final String KEY_FROM_IM_SHARE = "key_from_im_share";

    private CustomAvatarView avatarView;
    private TextView nameTv;
    private TextView priceTv;
    private TextView vipPriceTv;
    private TextView dateTv;
    private TextView actionTv;
    private View leftIv;
    private View rightIv;
    /**
     * Read from the arguments in onCreate; only the buy success observer uses it.
     */
    private boolean fromImShare;

    /**
     * 按挂件商品 id 取商品详情后显示
     *
     * @param fromImShare 是否从 IM 分享的商品打开（购买时另记一次统计）
     */
    public static void show(Activity activity, int pendantId, boolean fromImShare) {
        // A destroyed activity gets nothing, not even the loading indicator.
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }
        SimpleLoadingUtils.show(activity, "请稍等...");
        AppDepend.Ins.provideDataManager().getGoodsDetail(pendantId).enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                SimpleLoadingUtils.dismiss();
                // The goods object sits under the goods key of the response. A missing or
                // non-pendant result shows a not-found toast instead of opening the dialog.
                GoodsData goodsData = GsonUtils.jsonToBean(JsonUtils.getString(response.getData(), "goods"), GoodsData.class);
                if (goodsData == null || !goodsData.isPendantGoods()) {
                    ToastUtils.showShort("挂件不存在");
                    return;
                }
                List<GoodsData> list = new ArrayList<>();
                list.add(goodsData);
                // The activity is resolved from the context again, and the private show returns
                // early if it is null or destroyed by the time the callback runs.
                show(ActivityUtils.getFragmentActivityByContext(activity), 0, list, fromImShare);
            }

            @Override
            public void onFail(String errorMsg, int errorCode) {
                SimpleLoadingUtils.dismiss();
                // A null or empty message falls back to a generic load-failed text.
                ToastUtils.showShort(errorMsg == null || errorMsg.isEmpty() ? "加载失败" : errorMsg);
            }
        });
    }

    /**
     * 显示挂件列表中的第 index 个
     */
    public static void show(FragmentActivity activity, int index, List<? extends IPendantData> pendantList) {
        show(activity, index, pendantList, false);
    }

    private static void show(FragmentActivity activity, int index, List<? extends IPendantData> pendantList, boolean fromImShare) {
        // Nothing is shown for a null or destroyed activity or an empty list.
        if (activity == null || ActivityUtils.isDestroy(activity) || ListUtils.isEmpty(pendantList)) {
            return;
        }
        ArrayList<Parcelable> list = new ArrayList<>();
        // Only Parcelable items can travel in the arguments Bundle, so other items are left out.
        // onCreate casts them back to IPendantData.
        for (IPendantData data : pendantList) {
            if (data instanceof Parcelable) {
                list.add((Parcelable) data);
            }
        }
        PendantShowDialog dialog = new PendantShowDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_PENDANT_LIST, list);
        bundle.putInt(KEY_PENDANT_INDEX, index);
        bundle.putBoolean(KEY_FROM_IM_SHARE, fromImShare);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_dialog_pendant_show;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromImShare = bundle.getBoolean(KEY_FROM_IM_SHARE, false);
            // A missing list gives an empty pendant list, and a missing index gives 0.
            List<Parcelable> list = bundle.getParcelableArrayList(KEY_PENDANT_LIST);
            List<IPendantData> pendantList = new ArrayList<>();
            if (list != null) {
                for (Parcelable data : list) {
                    pendantList.add((IPendantData) data);
                }
            }
            // Hands the restored list and start index to the view model. bindPendant later reads
            // currentPendant, canGoLeft and canGoRight from it.
            mViewModel.setPendantDataList(pendantList, bundle.getInt(KEY_PENDANT_INDEX, 0));
        }
    }

    @Override
    protected void observeLiveData() {
        mViewModel.getLoadingLiveData().observe(this, loading -> {
            // Null counts as not loading and dismisses the indicator.
            if (loading != null && loading) {
                SimpleLoadingUtils.show(mActivity, "请稍等...");
            } else {
                SimpleLoadingUtils.dismiss();
            }
        });
        mViewModel.getBuySuccessLiveData().observe(this, order -> {
            if (order == null) {
                return;
            }
            // Only dialogs opened from an IM share log the extra buy event.
            if (fromImShare) {
                UmengEvent.logBuyGoodsFromImShare(SharePreviewDialog.getShareTypeName(order));
            }
            // The order passed here lets PendantAllListFragment update its matching items and
            // PendantBuyListFragment reload.
            if (mActivity instanceof PendantActivity) {
                ViewModelProviders.of((PendantActivity) mActivity).get(PendantViewModel.class)
                        .getAddOrderLiveData().setValue(order);
            }
        });
        mViewModel.getPendantStatusLiveData().observe(this, status -> {
            // 佩戴或卸下后通知挂件相关的页面刷新；切换挂件时为 null
            if (status != null && status != PendantShowViewModel.PENDANT_STATUS_BUY) {
                EventManager.getInstance().sendEvent("event_avatar_pendant_change");
            }
            bindPendant();
        });
        mViewModel.getPromotionsLiveData().observe(this, aVoid -> {
            // Opens the current pendant's promotion page and closes the dialog. With no current
            // pendant, nothing happens.
            if (mViewModel.currentPendant != null) {
                PromotionsActivity.start(mActivity, mViewModel.currentPendant.getPromotionsId(), true);
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    protected void initView(View view) {
        avatarView = view.findViewById(R.id.avatar_view);
        nameTv = view.findViewById(R.id.pendant_name_tv);
        priceTv = view.findViewById(R.id.pendant_price_tv);
        vipPriceTv = view.findViewById(R.id.vip_price_tv);
        dateTv = view.findViewById(R.id.pendant_date_tv);
        actionTv = view.findViewById(R.id.action_tv);
        leftIv = view.findViewById(R.id.left_iv);
        rightIv = view.findViewById(R.id.right_iv);
        // Binds once the views exist; any earlier bindPendant call returned at its actionTv check.
        bindPendant();
    }

    @Override
    protected void initListener() {
        mRootView.findViewById(R.id.close_iv).setOnClickListener(v -> dismissAllowingStateLoss());
        leftIv.setOnClickListener(v -> mViewModel.clickLeft());
        rightIv.setOnClickListener(v -> mViewModel.clickRight());
        actionTv.setOnClickListener(v -> mViewModel.onClick());
    }

    @Override
    protected void setWindowStyle(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses any loading indicator still showing, so it does not outlive the dialog view.
        SimpleLoadingUtils.dismiss();
    }

    /**
     * 显示当前挂件和按钮状态
     */
    private void bindPendant() {
        IPendantData pendant = mViewModel.currentPendant;
        // actionTv stays null until initView runs, so a status change before then draws nothing.
        if (pendant == null || actionTv == null) {
            return;
        }
        UserData userData = WallpaperLoginUtils.getInstance().getUserData();
        // The pendant content is drawn over the user's own picture. With no user data, null is
        // passed as the picture.
        avatarView.display(getContext(), userData == null ? null : userData.getPic(), pendant.getContent());
        nameTv.setText(pendant.getName());
        GoodsHelper.setPrice(priceTv, pendant);
        GoodsHelper.setVipPrice(vipPriceTv, pendant);
        dateTv.setText(pendant.getPendantReward());
        // Hidden arrows use INVISIBLE rather than GONE, so their space stays reserved at either
        // end of the list.
        leftIv.setVisibility(mViewModel.canGoLeft ? View.VISIBLE : View.INVISIBLE);
        rightIv.setVisibility(mViewModel.canGoRight ? View.VISIBLE : View.INVISIBLE);
        switch (mViewModel.getPendantStatus()) {
            case PendantShowViewModel.PENDANT_STATUS_USED:
                actionTv.setText("卸下挂件");
                actionTv.setSelected(false);
                break;
            case PendantShowViewModel.PENDANT_STATUS_WEAR:
                actionTv.setText("立即佩戴");
                actionTv.setSelected(true);
                break;
            default:
                // Promotion pendants show claim or view conditions, depending on isCanBuy. Other
                // pendants show buy or not enough coins. The button is selected when the pendant
                // can be bought or is a promotion, so a promotion that cannot be claimed is still
                // selected.
                if (pendant.isPromotions()) {
                    actionTv.setText(pendant.isCanBuy() ? "立即领取" : "查看获取条件");
                } else {
                    actionTv.setText(pendant.isCanBuy() ? "立即购买" : "多多币不足");
                }
                actionTv.setSelected(pendant.isCanBuy() || pendant.isPromotions());
                break;
        }
    }
}
