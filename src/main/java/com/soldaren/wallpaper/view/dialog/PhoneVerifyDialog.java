/*
 * Collects an SMS verification code for one of two flows, chosen by verifyType, and hands the
 * phone, typed code and server transcode to a CallBack. Tapping send requests a code through the
 * data manager. A successful reply supplies the transcode, which is stored in preferences with the
 * send time under keys for that flow, and a two-minute countdown locks the send button. When the
 * dialog is rebuilt, initView reloads those values and resumes the remaining countdown, so
 * reopening does not allow an early resend. Confirm is blocked until a transcode is known and a
 * code is typed, and resetVerifyCodeTime clears the stored pair.
 */
package com.soldaren.wallpaper.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.SPUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Description: 填写验证码的窗口
 */
public class PhoneVerifyDialog extends BaseDialog {
	/**
	 * Flow identifiers, compared ignoring case, that pick which pair of preference keys holds the
	 * send time and transcode; any other value reads and writes no preferences.
	 */
	public static final String VERIFY_TYPE_BIND_WX = "withdraw_bind_wx";
	public static final String VERIFY_TYPE_WITHDRAW = "withdraw_deposit";
	/**
	 * 验证短信的发送间隔, 两分钟。
	 */
	private static final long VERIFY_INTERVAL_MS = 2 * 60 * 1000;

	private EditText codeEdit;
	private TextView confirmTv;
	private TextView sendCodeTv;

	private String phone = "";
	/**
	 * Zero means no code has been sent for this flow; set from preferences in initView and from
	 * the server reply after a send.
	 */
	private int transcode = 0;
	private String verifyType = "";
	private CallBack callBack;

	/**
	 * At most one countdown runs; it is cancelled before a new one starts and on dismiss.
	 */
	private CodeCountDownTimer countDownTimer;

	/**
	 * mActivity is the base class field, later used for colors and the input method service.
	 */
	public PhoneVerifyDialog(Activity mActivity, String verifyType, String phoneNum) {
		super(mActivity);
		this.mActivity = mActivity;
		this.phone = phoneNum;
		this.verifyType = verifyType;
	}

	/**
	 * 调用这个函数复位 countdown timer
	 * @param verifyType 如果是 VERIFY_TYPE_BIND_WX，则是绑定微信的短信验证码，如果是 VERIFY_TYPE_WITHDRAW，则是提现的短信验证码
	 */
	public static void resetVerifyCodeTime(String verifyType){
		// Zeroing both time and transcode makes the lastTime > 0 && transcode > 0 test in initView
		// fail. The next dialog then shows no countdown and rejects confirm until a fresh code is
		// sent.
		if(VERIFY_TYPE_BIND_WX.equalsIgnoreCase(verifyType)) {
			SPUtils.savePrefLong(BaseApplication.getContext(), "pref_verify_code_withdraw_bind_wx_time", 0);
			SPUtils.savePrefInt(BaseApplication.getContext(), "pref_verify_code_withdraw_bind_wx_transcode", 0);
		} else if(VERIFY_TYPE_WITHDRAW.equalsIgnoreCase(verifyType)){
			SPUtils.savePrefLong(BaseApplication.getContext(), "pref_verify_code_withdraw_deposit_time", 0);
			SPUtils.savePrefInt(BaseApplication.getContext(), "pref_verify_code_withdraw_deposit_transcode", 0);
		}
	}

	@Override
	public void dismiss(){
		// Cancelling the timer stops ticks from touching views after dismissal. The stored send
		// time is kept, so a later dialog resumes the countdown.
		super.dismiss();
		if(countDownTimer != null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
	@Override
	protected int getLayoutId() {
		return R.layout.wallpaperdd_dialog_phone_verify;
	}

	@Override
	protected boolean isTransparentStatusBar() {
		return false;
	}

	@Override
	protected void initListener() {
		// Checks run in order: no transcode yet, then empty code. The dialog is not dismissed
		// here; the callback receives it and decides.
		confirmTv.setOnClickListener(view -> {
			String code = codeEdit.getText().toString().trim();
			if (transcode <= 0) {
				ToastUtils.showShort("您还没发送验证码");
				return;
			}
			if(StringUtils.isEmpty(code)){
				ToastUtils.showShort("请求输入验证码");
				return;
			}

			hideKeyboard();
			if(callBack != null){
				callBack.confirm(PhoneVerifyDialog.this, phone, code, transcode);
			}
		});

		// An empty phone is rejected before any request is made.
		sendCodeTv.setOnClickListener(view -> {
			if(StringUtils.isEmpty(phone)){
				ToastUtils.showShort("手机号不能为空");
				return;
			}
			sendVerifyCode(phone);
		});

		findViewById(R.id.close_iv).setOnClickListener(view -> {dismiss();});

		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Confirm is enabled only when the trimmed text is non-empty and a transcode exists.
			// The state is re-evaluated only on text changes, so a transcode that arrives after
			// typing takes effect on the next edit.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String code = codeEdit.getText().toString().trim();
				if(!StringUtils.isEmpty(code) && transcode > 0){
					confirmTv.setSelected(true);
					confirmTv.setEnabled(true);
				} else {
					confirmTv.setSelected(false);
					confirmTv.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void initView() {
		confirmTv = findViewById(R.id.confirm_tv);
		codeEdit = findViewById(R.id.verify_code_edt);
		sendCodeTv = findViewById(R.id.send_verify_code_tv);
		// Starts disabled until the text watcher sees a code.
		confirmTv.setEnabled(false);

		TextView infoTv = findViewById(R.id.phone_info_tv);
		infoTv.setText(String.format(Locale.getDefault(), "验证码发送至： %s", maskPhone(phone)));
		// Also loads transcode, which the next test depends on, so this call must come before it.
		long lastTime = loadLastSendTime();
		if(lastTime > 0 && transcode > 0){
			// Example: a code sent 45 s ago gives 45,000 ms, below 120,000, so a 75,000 ms timer
			// starts and the button stays greyed and disabled. Once the interval has passed, the
			// button keeps its layout state while the loaded transcode still allows confirm.
			long duration = System.currentTimeMillis() - lastTime;
			if(duration < VERIFY_INTERVAL_MS){
				sendCodeTv.setTextColor(ContextCompat.getColor(mActivity, R.color.wallpaperdd_account_destroy_uncheck_confirm_color));
				sendCodeTv.setEnabled(false);
				countDownTimer = new CodeCountDownTimer(VERIFY_INTERVAL_MS - duration);
				countDownTimer.start();
			}
		}
	}

	@Override
	protected void initWindow() {
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = (int) DensityUtils.dp2px(270);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);

		// Back key and outside taps are ignored; only close_iv or the callback can dismiss the
		// dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 保存发送时间，保存 transcode
	 */
	private void saveSendTime(){
		// Writes the current transcode field, so it must run after the reply's transcode has been
		// assigned.
		if(VERIFY_TYPE_BIND_WX.equalsIgnoreCase(verifyType)) {
			SPUtils.savePrefLong(BaseApplication.getContext(), "pref_verify_code_withdraw_bind_wx_time", System.currentTimeMillis());
			SPUtils.savePrefInt(BaseApplication.getContext(), "pref_verify_code_withdraw_bind_wx_transcode", transcode);
		} else if(VERIFY_TYPE_WITHDRAW.equalsIgnoreCase(verifyType)){
			SPUtils.savePrefLong(BaseApplication.getContext(), "pref_verify_code_withdraw_deposit_time", System.currentTimeMillis());
			SPUtils.savePrefInt(BaseApplication.getContext(), "pref_verify_code_withdraw_deposit_transcode", transcode);
		}
	}

	/**
	 * 将按钮状态还原成可发送的状态
	 */
	private void resetSendButton(){
		// The null check covers calls made before initView has found the view.
		if(sendCodeTv != null) {
			sendCodeTv.setText("发送验证码");
			sendCodeTv.setTextColor(ContextCompat.getColor(mActivity, R.color.wallpaperdd_theme_color));
			sendCodeTv.setEnabled(true);
		}
	}

	/**
	 * 发送验证码
	 *
	 * @param phone 接收验证码的手机号
	 */
	private void sendVerifyCode(String phone) {
		// The button is greyed and disabled during the request so repeated taps cannot send twice.
		// Each reply path then either starts the countdown or restores the button.
		UmengEvent.logSendVerifyCode(verifyType, "start");
		sendCodeTv.setText("获取中...");
		sendCodeTv.setTextColor(ContextCompat.getColor(mActivity, R.color.wallpaperdd_account_destroy_uncheck_confirm_color));
		sendCodeTv.setEnabled(false);
		AppDepend.Ins.provideDataManager().requestVerifyCode(phone).enqueue(new HttpCallback<String>() {
			@Override
			public void onSuccess(ApiResponse<String> response) {
				if(!isShowing()){ // 对话框已经不显示了，则不处理
					return;
				}
				// The data is expected to be a JSON string. Any exception while parsing falls
				// through to the failure path below, which restores the button; the return after
				// success skips that path.
				if (response != null && response.getData() != null) {
					try {
						JSONObject object = new JSONObject(response.getData());
						transcode = JsonUtils.getInt(object, "transcode");
						UmengEvent.logSendVerifyCode(verifyType, "success");
						saveSendTime();

						// Replaces any running countdown with a fresh full two-minute one.
						if(countDownTimer != null){
							countDownTimer.cancel();
							countDownTimer = null;
						} 
						countDownTimer = new CodeCountDownTimer(VERIFY_INTERVAL_MS);
						countDownTimer.start();
						ToastUtils.showLong("短信发送成功, 请查收");
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				resetSendButton();
				ToastUtils.showLong("短信发送失败");
				UmengEvent.logSendVerifyCode(verifyType, "error");
			}

			@Override
			public void onFail(String errorMsg, int code) {
				if(!isShowing()){ // 对话框已经不显示了，则不处理
					return;
				}
				// Server error text is shown when present, otherwise a generic failure message.
				UmengEvent.logSendVerifyCode(verifyType, "error");
				resetSendButton();
				if(!StringUtils.isEmpty(errorMsg)) {
					ToastUtils.showLong(errorMsg);
				} else {
					ToastUtils.showLong("短信发送失败");
				}
			}
		});
	}

	private void hideKeyboard(){
		if(codeEdit != null) {
			codeEdit.clearFocus();
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm != null) {
				imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
			}
		}
	}

	/**
	 * 对电话做掩码处理
	 */
	private String maskPhone(String phone){
		// Needs at least 11 characters, otherwise it returns empty and the info line shows only
		// its prefix. It keeps the first three characters and everything from index 7 on,
		// replacing indexes 3–6, so "12345678901" becomes "123****8901".
		if(StringUtils.isEmpty(phone) || phone.length() < 11) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(phone.substring(0, 3));
		sb.append("****");
		sb.append(phone.substring(7, phone.length()));
		return sb.toString();
	}

	/**
	 * 返回上次发送短信的时间，同时读取了 transcode
	 */
	private long loadLastSendTime(){
		// For any other type it returns 0 and leaves transcode unchanged.
		long time = 0;
		if(VERIFY_TYPE_BIND_WX.equalsIgnoreCase(verifyType)) {
			time = SPUtils.loadPrefLong(BaseApplication.getContext(), "pref_verify_code_withdraw_bind_wx_time", 0);
			transcode = SPUtils.loadPrefInt(BaseApplication.getContext(), "pref_verify_code_withdraw_bind_wx_transcode", 0);
		} else if(VERIFY_TYPE_WITHDRAW.equalsIgnoreCase(verifyType)){
			time = SPUtils.loadPrefLong(BaseApplication.getContext(), "pref_verify_code_withdraw_deposit_time", 0);
			transcode = SPUtils.loadPrefInt(BaseApplication.getContext(), "pref_verify_code_withdraw_deposit_transcode", 0);
		}
		return time;
	}

	private class CodeCountDownTimer extends CountDownTimer {

		/**
		 * @param millisInFuture    总计时长
		 */
		private CodeCountDownTimer(long millisInFuture) {
			// Ticks once a second.
			super(millisInFuture, 1000);
		}


		@Override
		public void onTick(long millisUntilFinished) {
			if(sendCodeTv != null) {
				// Shows whole seconds left, e.g. 74,600 ms remaining displays 74; the button is
				// disabled again on every tick.
				String timeStr = "重新发送(" + millisUntilFinished / 1000 + ")";
				sendCodeTv.setText(timeStr);
				sendCodeTv.setEnabled(false);
			}
		}

		@Override
		public void onFinish() {
			// Only returns the button to its sendable state; the stored time and transcode stay.
			resetSendButton();
		}
	}

	public interface CallBack{
		/**
		 * The dialog is passed so the receiver can dismiss it after checking the code.
		 */
		void confirm(Dialog dialog, String phone, String code, int transcode);
	}
}
