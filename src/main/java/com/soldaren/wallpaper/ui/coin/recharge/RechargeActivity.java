/*
 * Shows the coin recharge page: the user's profile and balance, a grid of recharge options, a pay
 * button, a protocol link and a customer-service tip. onCreate asks the ViewModel for recharge
 * data, and each emission of that data rebuilds the grid, the tip and the button handler. The grid
 * selection is held both in the adapter and in mViewModel.mSelectedPos, and the pay button reads
 * the adapter's copy. Balance changes arrive through the EventManager subscription opened in
 * onCreate and closed in onDestroy.
 */
package com.soldaren.wallpaper.ui.coin.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseVMActivity;
import com.soldaren.common.ui.view.StateLayout;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.ui.ProtocolClickableSpan;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.coin.RechargeData;
import com.soldaren.wallpaper.ui.webview.WebViewActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.JumpAppUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.Locale;

@StatisticsPage("多多币充值页面")
public class RechargeActivity extends BaseVMActivity<RechargeViewModel> implements Observer {
    private TextView coinCountView;
    private TextView rechargeButton;
    private StateLayout stateLayout;
    private RechargeAdapter rechargeAdapter;

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }

    public static void start(Activity activity) {
        ToastUtils.showShort("暂不支持该功能");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_recharge);
        initTopBar();
        initProtocolText();
        coinCountView = findViewById(R.id.author_coin_tv);
        rechargeButton = findViewById(R.id.recharge_btn);
        stateLayout = findViewById(R.id.state_layout);
        // Tapping the failed state repeats the same load that onCreate starts.
        stateLayout.setOnFailedClickListener(view -> mViewModel.getRechargeData());
        mViewModel.getRechargeData();
        // update() refreshes only the balance text for this event.
        EventManager.getInstance().registerEvent("event_user_coin_count_change", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are nulled here, and the null checks in update and the button handlers then skip
        // their work.
        coinCountView = null;
        rechargeButton = null;
        stateLayout = null;
        rechargeAdapter = null;
        EventManager.getInstance().unregisterEvent("event_user_coin_count_change", this);
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        // Every emission runs the full binding again, so a reload creates a new adapter and
        // replaces the button's click listener.
        mViewModel.getRechargeDataLiveData().observe(this, rechargeDataList -> {
            bindUserInfo();
            initGridView();
            initTipText();
            bindRechargeButton();
        });
        mViewModel.getUIChangeLiveData().getPageStateEvent().observe(this, state -> {
            if (state != null && stateLayout != null) {
                stateLayout.setPageState(state);
            }
        });
    }

    @Override
    public void update(Observable o, EventInfo arg) {
        // The event name is compared ignoring case. The balance is re-read from the login user
        // data, not from the event.
        if ("event_user_coin_count_change".equalsIgnoreCase(arg.getEventName())) {
            if (coinCountView != null) {
                UserData userData = WallpaperLoginUtils.getInstance().getUserData();
                if (userData != null) {
                    coinCountView.setText(userData.getCoinCount());
                }
            }
        }
    }

    private void initTopBar() {
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("多多币充值");
        topBar.setLeftBackClickListener(view -> finish());
        topBar.setRightText("未成年退款");
        // The right text opens a refund dialog, and a quick second tap is dropped by isFastClick.
        // The dialog's right button dismisses it before calling JumpAppUtils.jumpToQQ2.
        topBar.setRightTvClickListener(view -> {
            if (CommonUtils.isFastClick()) {
                return;
            }
            new DDAlertDialog.Builder(mActivity)
                    .setTitle("未成年退款申请")
                    .setCanceledOnTouchOutside(false)
                    .setMessage("申请退款后将封禁充值消费能力，并扣回本次充值的多多币。请监护人联系客服提供相关实名制信息申请退款。")
                    .setLeftButton("再想想", null)
                    .setRightButton("联系客服QQ", dialog -> {
                        dialog.dismiss();
                        JumpAppUtils.jumpToQQ2(mActivity, "123456789");
                    }).show();
        });
    }

    private void bindUserInfo() {
        UserData userData = WallpaperLoginUtils.getInstance().getUserData();
        if (userData != null) {
            GlideImageLoader.bindImage(mActivity, userData.getPic(), (ImageView) findViewById(R.id.author_iv));
            TextView idTextView = findViewById(R.id.author_name_tv);
            idTextView.setText(userData.getName());
            idTextView = findViewById(R.id.author_id_tv);
            // The same TextView variable is reused for the id line, and %d formats the numeric
            // suid after the prefix.
            idTextView.setText(String.format(Locale.getDefault(), "多多ID:%d", userData.getSuid()));
            if (coinCountView != null) {
                coinCountView.setText(userData.getCoinCount());
            }
        }
    }

    private void bindRechargeButton() {
        if (rechargeButton == null) {
            return;
        }
        // The selection index is checked against the ViewModel's list, and a null entry is
        // skipped, so either case sends nothing. Otherwise the chosen option's id goes to
        // recharge.
        rechargeButton.setOnClickListener(view -> {
            if (CommonUtils.isFastClick()) {
                return;
            }
            if (mViewModel != null && rechargeAdapter != null) {
                int pos = rechargeAdapter.getSelectPos();
                if (mViewModel.mRechargeDataList != null && pos >= 0 && pos < mViewModel.mRechargeDataList.size()) {
                    RechargeData rechargeData = mViewModel.mRechargeDataList.get(pos);
                    if (rechargeData == null) {
                        return;
                    }
                    mViewModel.recharge(rechargeData.getId());
                }
            }
        });
    }

    private void initProtocolText() {
        TextView protocolTextView = findViewById(R.id.recharge_protocol_tv);
        String protocolText = "充值即代表同意" + "《嗨壁纸充值协议》";
        // The clickable span covers just the bracketed title, found by indexOf. It opens the
        // protocol page in WebViewActivity unless the tap came too fast.
        SpannableStringBuilder builder = new SpannableStringBuilder(protocolText);
        // 9 is the length of the protocol title including the book-title marks
        builder.setSpan(new ProtocolClickableSpan(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastClick()) {
                    WebViewActivity.start(
                            mActivity,
                            "http://serv.example/wallpaper_h5/protocol/recharge_protocol_wp.html",
                            "充值协议",
                            false
                    );
                }
            }
        }, false), protocolText.indexOf("《嗨壁纸充值协议》"), protocolText.indexOf("《嗨壁纸充值协议》") + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolTextView.setText(builder);
        // A transparent highlight stops the tapped span from showing a highlight background.
        // LinkMovementMethod is what lets the TextView pass taps to its clickable spans.
        protocolTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updatePayButtonText() {
        if (mViewModel == null || rechargeButton == null || rechargeAdapter == null) {
            return;
        }
        int pos = rechargeAdapter.getSelectPos();
        // For example, an option with real price 6 makes the button read the pay label followed by
        // ¥6. An index beyond the list leaves the previous text.
        if (mViewModel.mRechargeDataList != null && pos < mViewModel.mRechargeDataList.size()) {
            RechargeData rechargeData = mViewModel.mRechargeDataList.get(pos);
            if (rechargeData != null) {
                rechargeButton.setText(String.format(Locale.getDefault(), "确认支付¥%s", rechargeData.getRealPrice()));
            }
        }
    }

    private void initGridView() {
        GridView gridView = findViewById(R.id.recharge_grid_view);
        // A saved selection outside the current list resets to the first option; for example,
        // index 5 resets when only three options came back.
        if (mViewModel.mSelectedPos < 0 || mViewModel.mSelectedPos >= mViewModel.mRechargeDataList.size()) {
            mViewModel.mSelectedPos = 0;
        }
        rechargeAdapter = new RechargeAdapter(mActivity, mViewModel.mRechargeDataList);
        rechargeAdapter.setSelectPos(mViewModel.mSelectedPos);
        gridView.setAdapter(rechargeAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected cell does nothing. A new position is stored in both
                // the adapter and the ViewModel, then the grid redraws so the highlight moves and
                // the button text follows.
                if (null != rechargeAdapter && rechargeAdapter.getSelectPos() != position) {
                    rechargeAdapter.setSelectPos(position);
                    mViewModel.mSelectedPos = position;
                    rechargeAdapter.notifyDataSetChanged();
                    updatePayButtonText();
                }
            }
        });
        // Sets the button text for the initial selection, since no click has happened yet.
        updatePayButtonText();
    }

    private void initTipText() {
        TextView customerContactTextView = findViewById(R.id.recharge_tip_tv);
        // The contact number is substituted into the string resource. The span runs from where the
        // number starts to the end of the text, so any text after the number is clickable too.
        String customerContactText = String.format(Locale.getDefault(), getString(R.string.wallpaperdd_recharge_tip_content), "123456789");
        SpannableStringBuilder builder = new SpannableStringBuilder(customerContactText);
        builder.setSpan(new ProtocolClickableSpan(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpAppUtils.jumpToQQ(mActivity, "123456789");
            }
        }, true, R.color.common_theme_color), customerContactText.indexOf("123456789"), customerContactText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        customerContactTextView.setText(builder);
        // 0 is a fully transparent color, matching the protocol text's highlight.
        customerContactTextView.setHighlightColor(0);
        customerContactTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
