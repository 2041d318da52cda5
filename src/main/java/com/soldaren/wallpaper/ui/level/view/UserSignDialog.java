/*
 * Daily sign-in dialog driven by UserSignViewModel. initView binds the views and renders the
 * model's SignInfo. Tapping the sign button or either SignDialogView row calls signIn on the
 * model. A successful result comes back through observeLiveData to onSignSucceeded, which marks
 * today as signed, adds a day, re-renders and broadcasts "event_user_sign_in". Outside
 * UserLevelActivity, a clickable tip leads to the level detail screen.
 */
package com.soldaren.wallpaper.ui.level.view;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.base.dialog.BaseVMDialogFragment;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.commonres.ui.ProtocolClickableSpan;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.level.SignInfo;
import com.soldaren.wallpaper.model.level.TomorrowSignData;
import com.soldaren.wallpaper.ui.level.UserLevelActivity;
import com.soldaren.wallpaper.ui.level.view.signin.SignDialogView;
import com.soldaren.wallpaper.utils.SpannableUtils;

import java.util.Locale;

/**
 * 用户签到 dialog
 */
public class UserSignDialog extends BaseVMDialogFragment<UserSignViewModel> implements SignDialogView.OnSignClickListener
{
	private SignDialogView signView1;
	private SignDialogView signView2;
	private TextView daysText;
	private TextView tomorrowExpText;
	private TextView signInText;
	private ImageView closeImage;

	public static UserSignDialog newInstance()
	{
		UserSignDialog dialog = new UserSignDialog();

		return dialog;
	}

	@Override
	protected void initListener()
	{
		signView1.setSignClickListener(this);
		signView2.setSignClickListener(this);

		signInText.setOnClickListener(v -> {
			// The request is sent only while today is unsigned, so this button does nothing after
			// today's sign-in is recorded.
			if ( !mViewModel.isTodaySigned() ) {
				// 未签到
				onSignIn();
			}
		});

		closeImage.setOnClickListener(v -> dismiss());
	}

	@Override
	protected void initView(View view)
	{
		daysText = view.findViewById(R.id.sign_days_tv);
		tomorrowExpText = view.findViewById(R.id.sign_tomorrow_exp_tv);

		signView1 = view.findViewById(R.id.sign_linear_view1);
		signView2 = view.findViewById(R.id.sign_linear_view2);

		signInText = view.findViewById(R.id.sign_in_tv);
		closeImage = view.findViewById(R.id.sign_close_iv);

		TextView taskTipText = view.findViewById(R.id.task_tip_tv);
		// UserLevelActivity hides the tip, which would otherwise link to that activity's own
		// screen.
		if ( mActivity instanceof UserLevelActivity ) {
			taskTipText.setVisibility(View.GONE);
		}
		else {
			taskTipText.setVisibility(View.VISIBLE);
			taskTipText.setText(buildTaskTip());
			taskTipText.setHighlightColor(Color.TRANSPARENT);
			taskTipText.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// The first render uses the model's current signInfo; later changes arrive through
		// onSignSucceeded.
		updateSignInfo(mViewModel.signInfo);
	}

	@Override
	protected void observeLiveData()
	{
		super.observeLiveData();
		mViewModel.getSignLiveData().observe(this, logTaskData -> {
			// A null result is ignored. Failed requests never post here, because the model shows a
			// toast instead.
			if ( logTaskData != null ) {
				onSignSucceeded();
			}
		});
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Views are cleared after super, so a sign result that arrives after the view is destroyed
		// hits the null guard in updateSignInfo and changes nothing.
		signView1 = null;
		signView2 = null;
		daysText = null;
		tomorrowExpText = null;
		signInText = null;
		closeImage = null;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.wallpaperdd_dialog_user_sign;
	}

	@Override
	public void onSignIn()
	{
		mViewModel.signIn();
	}

	@Override
	protected void setWindowStyle(Dialog dialog)
	{
		dialog.setCancelable(true);
		// The back button closes the dialog, but a touch outside it does not.
		dialog.setCanceledOnTouchOutside(false);
	}

	private void onSignSucceeded()
	{
		// 修改为已签到和天数加1
		if ( mViewModel != null && mViewModel.signInfo != null ) {
			mViewModel.signInfo.setTodaySigned();
			// The count is updated locally, for example 3 to 4, instead of being reloaded from the
			// server.
			mViewModel.signInfo.setDays(mViewModel.signInfo.getDays() + 1);
			updateSignInfo(mViewModel.signInfo);
		}

		EventManager.getInstance().sendEvent("event_user_sign_in");
	}

	private void updateSignInfo(SignInfo signInfo)
	{
		// Rendering is skipped if the host activity is destroyed or any bound view has been
		// cleared.
		if ( ActivityUtils.isDestroy(mActivity) || signInText == null || daysText == null || tomorrowExpText == null ||
				signView1 == null || signView2 == null ) {
			return;
		}
		if ( signInfo == null ) {
			return;
		}

		if ( signInfo.isTodaySigned() ) {
			signInText.setText(getString(R.string.wallpaperdd_sign_dialog_signed));
			signInText.setSelected(false);
		}
		else {
			signInText.setText(getString(R.string.wallpaperdd_sign_dialog_un_sign));
			signInText.setSelected(true);
		}

		// The day count is shown inside the string resource, highlighted in the theme color.
		Spannable span = SpannableUtils.getSpan(mActivity, R.string.wallpaperdd_sign_dialog_days,
				String.valueOf(signInfo.getDays()), ContextCompat.getColor(mActivity, R.color.common_theme_color),
				0, false);
		daysText.setText(span);

		TomorrowSignData tomorrowData = signInfo.getTomorrowData();
		if ( tomorrowData != null ) {
			tomorrowExpText.setText(String.format(Locale.getDefault(), "明日签到 +%1$d%2$s", tomorrowData.getExp(),
					tomorrowData.isCoin() ? "多多币" : "经验值"));
		}

		// Worked example at density 3 on a 1080 px screen: 1080 - 60 * 2 - 48 * 2 = 864 px of
		// width, minus 3 gaps of 24 px gives 792 px, which is 198 px per item.
		float parentPadding = DensityUtils.dp2px(20);
		float signViewMargin = DensityUtils.dp2px(16) * 2;
		// 每行最多 4 个，之间有 3 个 8dp 的间距
		int viewMargin = (int) DensityUtils.dp2px(8);
		int totalWidth = (int) (ScreenUtils.getScreenWidth() - parentPadding * 2 - signViewMargin);
		int totalInViewWidth = totalWidth - 3 * viewMargin;
		int singleWidth = totalInViewWidth / 4;

		signView1.setWidth(singleWidth, viewMargin);
		signView2.setWidth(singleWidth, viewMargin);

		// The first row takes items 0 to 3 and the second takes items 4 to 6. The list must hold
		// at least 7 items, or subList throws.
		signView1.setSignDataList(signInfo.getSignList().subList(0, 4));
		signView2.setSignDataList(signInfo.getSignList().subList(4, 7));

	}

	private SpannableStringBuilder buildTaskTip()
	{
		String buildTip = getString(R.string.wallpaperdd_sign_dialog_task_tip);
		SpannableStringBuilder builder = new SpannableStringBuilder(buildTip);
		// The span covers the whole tip. A click logs an event, routes to the level detail screen
		// and closes the dialog.
		ProtocolClickableSpan span = new ProtocolClickableSpan(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_SIGN_GET_COIN_TIP_CLICK");
				RouterManger.userLevelDetail(mActivity);
				dismiss();
			}
		}, true, R.color.common_theme_color);
		builder.setSpan(span, 0, buildTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return builder;
	}
}
