/*
 * Shows the signed-in user's invite code with its image and reward tip, and lets the user share a
 * picture of it. onCreate inflates the layout, binds views and asks InviteCodeViewModel to load
 * the code, and the view model's LiveData then drives the page state, the displayed code and the
 * share flow. Sharing goes from the invite button through a storage-permission request to the view
 * model rendering inviteView into a bitmap, which comes back through the share LiveData and opens
 * a share picker.
 */
package com.soldaren.wallpaper.ui.coin.invite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.share.ShareException;
import com.soldaren.common.share.ShareHelper;
import com.soldaren.common.share.ShareListener;
import com.soldaren.common.share.ShareMedia;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseVMActivity;
import com.soldaren.common.ui.view.StateLayout;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.common.utils.UserPermissionUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.InviteCodeData;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.view.popup.ShareBottomPopupWindow;
import com.yanzhenjie.permission.Action;

import java.util.List;

/**
 * 描述：邀请码
 */
@StatisticsPage("邀请码页面")
public class InviteCodeActivity extends BaseVMActivity<InviteCodeViewModel> {

    /**
     * inviteView is the view captured as the share image, so whatever is laid out inside it is
     * what the shared bitmap shows.
     */
    private View inviteView;
    private TextView inviteCodeView;
    private ImageView inviteCodeImage;
    private StateLayout stateLayout;
    private TextView bottomTipView;

    private void initView() {
        inviteView = findViewById(R.id.invite_view);
        stateLayout = findViewById(R.id.state_layout);
        inviteCodeView = findViewById(R.id.invite_code_tv);
        inviteCodeImage = findViewById(R.id.invite_code_iv);
        bottomTipView = findViewById(R.id.bottom_invite_tip_tv);

        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("邀请朋友");
        topBar.setLeftBackClickListener(view -> finish());

        findViewById(R.id.invite_btn).setOnClickListener(view -> requestShareInviteCode());

        // Tapping the failed state retries the same load that onCreate starts.
        stateLayout.setOnFailedClickListener(view -> loadInviteCode());
    }

    public static void start(Activity activity) {
        // Signed-out users are sent to the login page instead, and this page is not opened.
        if (!WallpaperLoginUtils.getInstance().isLogin()) {
            UserLoginActivity.start(activity);
            return;
        }
        activity.startActivity(new Intent(activity, InviteCodeActivity.class));
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        // Page state codes from the view model go straight to stateLayout, and null is ignored.
        mViewModel.getUIChangeLiveData().getPageStateEvent().observe(this, integer -> {
            if (integer != null) {
                stateLayout.setPageState(integer);
            }
        });
        mViewModel.getInviteCodeLiveData().observe(this, inviteCodeData -> {
            if (inviteCodeData != null) {
                showInviteCode(inviteCodeData);
            }
        });
        // A null bitmap from the view model gets a short failure toast instead of the share
        // picker.
        mViewModel.getShareLiveData().observe(this, bitmap -> {
            if (bitmap != null) {
                shareBitmap(bitmap);
            } else {
                ToastUtils.showShort("分享失败");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_invite_code);
        initView();
        // Views are bound before the load starts so that results delivered to the observers find
        // them set.
        loadInviteCode();
    }

    private void loadInviteCode() {
        mViewModel.getServiceData();
    }

    private void showInviteCode(InviteCodeData inviteCode) {
        inviteCodeView.setText(inviteCode.getInviteCode());
        GlideImageLoader.bindImage(mActivity, inviteCode.getUrl(), inviteCodeImage);
        // The reward tip is a string resource formatted with the coin amount from the server data.
        bottomTipView.setText(getString(R.string.wallpaperdd_invite_code_reward_tip, inviteCode.getCoin()));
    }

    private void shareBitmap(Bitmap bitmap) {
        // Only a completed share is acted on, by logging an analytics event; start, error and
        // cancel do nothing.
        final ShareListener shareListener = new ShareListener() {
            @Override
            public void onStart(ShareMedia media) {

            }

            @Override
            public void onResult(ShareMedia media) {
                UmengEvent.logInviteCodeShare();
            }

            @Override
            public void onError(ShareMedia media, ShareException t) {

            }

            @Override
            public void onCancel(ShareMedia media) {

            }
        };
        // The picker is anchored to stateLayout, and choosing a platform shares the already
        // rendered bitmap through ShareHelper with the listener above.
        ShareBottomPopupWindow.Builder builder = new ShareBottomPopupWindow.Builder(mActivity)
                .setOnMediaSelectListener((window, media) -> ShareHelper.shareImageBitmap(mActivity, media, shareListener, bitmap))
                .setLocationView(stateLayout);
        builder.show();
    }

    /**
     * 申请对外分享的权限
     */
    private void requestShareInviteCode() {
        // Fast repeated taps are ignored before any permission prompt appears.
        if (CommonUtils.isFastClick()) {
            return;
        }
        // The lambda ignores its permission list, so onGranted passes null and it always shares
        // inviteView.
        Action<List<String>> granted = permissions -> mViewModel.shareInviteCode(inviteView);

        UserPermissionUtils.requestStoragePermission(mActivity, new UserPermissionUtils.PermissionListener() {
            @Override
            public void onGranted(List<String> permissions) {
                granted.onAction(null);
            }

            @Override
            public void onDenied(List<String> permissions) {

            }

            @Override
            public String getDeniedText() {
                // These texts are handed to the permission helper for the denied case and for
                // explaining why storage access is requested.
                return "您的邀请码图片分享需要使用存储权限，请您授权该权限";
            }

            @Override
            public String getReasonText() {
                return "用于邀请码图片分享";
            }
        });
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }
}
