/*
 * Dialog that collects a phone number and an SMS verification code and, once they check out,
 * reports the number to a callback. CommonUtils.getOperatorType picks the ServiceType from the
 * number; requestSmsCode and the confirm branch of onClick then follow the matching ct, cu or cm
 * path. The ct path (outside the delete flow) and the cm path generate a key locally, send it by
 * SMS and store it in randomKey and randomKeyPhone, which confirm later compares against. The cu
 * path has the code checked remotely through ChinaUnicomUtils.codeLogin. On success, a message to
 * resultHandler delivers the number on the handler's thread after onClick has returned.
 */
package com.soldaren.ui.cailing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melnodex.componentbase.ringtone.config.IDDListFragmentConfig;
import com.soldaren.App;
import com.soldaren.base.log.DDLog;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.R;
import com.soldaren.util.CommonUtils;
import com.soldaren.util.DDThreadPool;
import com.soldaren.util.HttpRequest;
import com.soldaren.util.SharedPref;
import com.soldaren.util.cailing.RequestHandler;
import com.soldaren.util.cailing.RequstResult;
import com.soldaren.util.ctcc.ChinaTelecomUtils;
import com.soldaren.util.cucc.ChinaUnicomUtils;
import com.soldaren.util.widget.MelnodexAlertDialog;
import com.soldaren.util.widget.KwToast;

/**
 * 输入手机号对话框
 */

public class InputPhoneNumDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "InputPhoneNumDialog";
	private boolean ctccDelRing;//删除电信彩铃时，需要验证码验证
	private ProgressDialog progressDialog = null;

	private CommonUtils.ServiceType serviceType;//输入号码对应的运营商
	private Context context;
	private Handler resultHandler;
	private String phoneNum;
	private String inputCode;
	private PhoneNumCallback callback;
	private PhoneNumAndCodeCallback codeCallback;
	private SmsCodeTimer countDownTimer;

	private EditText phoneEdit;
	private EditText codeEdit;
	private Button regetButton;
	/**
	 * Six-character key made by CommonUtils.genRandomKey for the ct (non-delete) and cm paths; it
	 * stays null until a code has been requested, so confirming first is rejected.
	 */
	private String randomKey;
	/**
	 * Number the current randomKey was sent to. A key is only accepted for this same number, so
	 * editing the number after requesting a code invalidates the code.
	 */
	private String randomKeyPhone;
	/**
	 * Only the four-argument constructor sets this; the others leave it false.
	 */
	private boolean phoneNumReadOnly;

	public InputPhoneNumDialog(final Context context, String phoneNum, final PhoneNumCallback callback) {
		super(context, R.style.MelnoDexDialog);
		this.context = context;
		this.callback = callback;
		// Counts down 60 seconds in one-second ticks and drives the label and clickability of
		// regetButton.
		this.countDownTimer = new SmsCodeTimer(60 * 1000, 1000);
		this.phoneNum = phoneNum;
		this.serviceType = CommonUtils.ServiceType.none;
		// Handler() binds to the Looper of the constructing thread, so phoneNumInputted runs there
		// later, after onClick has already called dismiss().
		this.resultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callback.phoneNumInputted((String) msg.obj);
			}
		};
	}

	public InputPhoneNumDialog(final Context context, String phoneNum, boolean readOnly, final PhoneNumCallback callback) {
		super(context, R.style.MelnoDexDialog);
		this.context = context;
		this.callback = callback;
		this.countDownTimer = new SmsCodeTimer(60 * 1000, 1000);
		this.phoneNum = phoneNum;
		this.serviceType = CommonUtils.ServiceType.none;
		this.phoneNumReadOnly = readOnly;
		this.resultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callback.phoneNumInputted((String) msg.obj);
			}
		};
	}

	public InputPhoneNumDialog(final Context context, String phoneNum, final PhoneNumAndCodeCallback callback) {
		super(context, R.style.MelnoDexDialog);
		this.context = context;
		this.codeCallback = callback;
		this.countDownTimer = new SmsCodeTimer(60 * 1000, 1000);
		this.phoneNum = phoneNum;
		this.serviceType = CommonUtils.ServiceType.none;
		this.resultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Reads inputCode when the message is handled; onClick stores the typed code there
				// before any message is sent.
				codeCallback.phoneNumInputted((String) msg.obj, inputCode);
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input_phone_num);
		// Outside touches are ignored, but Back still cancels the dialog, and the cancel listener
		// below logs that.
		setCanceledOnTouchOutside(false);

		this.phoneEdit = (EditText) findViewById(R.id.et_phone_no);
		if (phoneNumReadOnly) {
			phoneEdit.setFocusable(false);
			phoneEdit.setFocusableInTouchMode(false);
		}
		this.codeEdit = (EditText) findViewById(R.id.et_random_key);
		this.regetButton = (Button) findViewById(R.id.reget_sms_code);
		regetButton.setOnClickListener(this);

		findViewById(R.id.positiveButton).setOnClickListener(this);
		findViewById(R.id.negativeButton).setOnClickListener(this);

		phoneEdit.setText(phoneNum);

		// Stops the countdown so onTick does not go on relabelling regetButton after the dialog is
		// gone.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
			}

		});

		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				HttpRequest.httpMelnodexLog(getStatPage(), "close_back", "");
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.positiveButton) {
			// The current text replaces phoneNum, so a number edited after the code was requested
			// shows up in the randomKeyPhone checks below.
			String phoneInput = phoneEdit.getText().toString();
			phoneNum = phoneInput;
			if (!CommonUtils.isPhoneNum(phoneNum)) {
				KwToast.show("请输入正确的手机号");
				return;
			}
			// Also updates the type that getStatPage uses to label the log entries sent below.
			serviceType = CommonUtils.getOperatorType(phoneNum);

			String randomKeyInput = codeEdit.getText().toString();
			inputCode = randomKeyInput;

			if (serviceType.equals(CommonUtils.ServiceType.ct)) {
				// The delete flow asks the server for the code (see requestSmsCode), so here the
				// code is only checked for being non-empty. It is not saved to preferences or
				// logged as a success.
				if (ctccDelRing) {
					//is in delete ctcc ringtone process
					if (TextUtils.isEmpty(randomKeyInput)) {
						KwToast.show("请输入正确的验证码");
						return;
					}
					Message msg = resultHandler.obtainMessage();
					msg.obj = phoneNum;
					resultHandler.sendMessage(msg);
				} else {
					// Four checks must all pass: a code was typed, a key was generated, the two
					// match, and the number is still the one the key was sent to. For example,
					// request a code, then change a digit of the number: phoneNum no longer equals
					// randomKeyPhone and the code is refused.
					if (TextUtils.isEmpty(randomKeyInput) || TextUtils.isEmpty(randomKey) || !randomKeyInput.equals(randomKey) || !phoneNum.equals(randomKeyPhone)) {
						KwToast.show("请输入正确的验证码");
						return;
					}
					Message msg = resultHandler.obtainMessage();
					msg.obj = phoneNum;
					resultHandler.sendMessage(msg);

					SharedPref.savePrefString(App.getContext(), "pref_phone_num", phoneNum);
					HttpRequest.httpMelnodexLog(getStatPage(), "success", "&phone=" + phoneNum);
				}
				dismiss();
			} else if (serviceType.equals(CommonUtils.ServiceType.cu)) {
				if (TextUtils.isEmpty(randomKeyInput)) {
					KwToast.show("请输入正确的验证码");
					return;
				}
				DDLog.d(TAG, "已获得手机号，发起验证码登陆");
				// The progress dialog stays up until codeLogin reports back; each of its callbacks
				// calls dismissProgress first.
				showProgress("请稍候...");
				ChinaUnicomUtils.getInstance().codeLogin(phoneNum, randomKeyInput, new RequestHandler() {
					@Override
					public void onFailure(RequstResult.BaseResult reuslt) {
						super.onFailure(reuslt);
						dismissProgress();

						new MelnodexAlertDialog.Builder(context).setMessage("输入验证码不对，请重试！").setPositiveButton("确定", null).create().show();
						DDLog.e(TAG, "获取token失败");
					}

					@Override
					public void onSuccess(RequstResult.BaseResult result) {
						super.onSuccess(result);
						dismissProgress();

						// A null result counts as a wrong code. The dialog stays open so the user
						// can retry.
						if (result != null) {
							DDLog.d(TAG, "code login success");
							ChinaUnicomUtils.getInstance().setPhone(phoneNum);
							Message msg = resultHandler.obtainMessage();
							msg.obj = phoneNum;
							resultHandler.sendMessage(msg);
							SharedPref.savePrefString(App.getContext(), "pref_phone_num", phoneNum);
							HttpRequest.httpMelnodexLog(getStatPage(), "success", "&phone=" + phoneNum);
							dismiss();
						} else {
							new MelnodexAlertDialog.Builder(context).setMessage("输入验证码不对，请重试！").setPositiveButton("确定", null).create().show();
						}
					}
				});
			} else if (serviceType.equals(CommonUtils.ServiceType.cm)) {
				// The length check matches genRandomKey(6) in requestSmsCode; it also rejects
				// input of the wrong length before the string comparison.
				if (TextUtils.isEmpty(randomKeyInput) || randomKeyInput.length() != 6 || !randomKeyInput.equals(randomKey) || !phoneNum.equals(randomKeyPhone)) {
					KwToast.show("请输入正确的验证码", Toast.LENGTH_SHORT);
					return;
				}
				Message msg = resultHandler.obtainMessage();
				msg.obj = phoneNum;
				resultHandler.sendMessage(msg);
				SharedPref.savePrefString(App.getContext(), "pref_phone_num", phoneNum);
				HttpRequest.httpMelnodexLog(getStatPage(), "success", "&phone=" + phoneNum);
				dismiss();
			} else {
				KwToast.show("不支持的运营商类型");
			}
		} else if (id == R.id.negativeButton) {
			HttpRequest.httpMelnodexLog(getStatPage(), "close", "");
			dismiss();
		} else if (id == R.id.reget_sms_code) {
			phoneNum = phoneEdit.getText().toString();
			if (!CommonUtils.isPhoneNum(phoneNum)) {
				KwToast.show("请输入正确的手机号");
				return;
			}
			// The countdown starts for any recognised type, whatever the send result. For an
			// unrecognised type, requestSmsCode shows the unsupported-number message instead.
			if (CommonUtils.getOperatorType(phoneNum) != CommonUtils.ServiceType.none) {
				countDownTimer.start();
			}
			requestSmsCode();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set while the dialog is visible and cleared in onStop, so PlayerService can tell a
		// ringtone is being set.
		PlayerService.setInSettingRingtone(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PlayerService.setInSettingRingtone(false);
	}

	public static interface PhoneNumCallback {
		public void phoneNumInputted(String number);
	}

	public static interface PhoneNumAndCodeCallback {
		public void phoneNumInputted(String number, String randomKey);
	}

	/**
	 * For example, with 45500 ms left, integer division shows "45秒". onFinish makes the button
	 * clickable again so the user can request a new code.
	 */
	private class SmsCodeTimer extends CountDownTimer {

		public SmsCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			regetButton.setClickable(true);
			regetButton.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			regetButton.setClickable(false);
			regetButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 标识删除电信运营商彩铃
	 */
	public void setIsCtccDelRing() {
		// Must be called before the user requests a code or confirms, since both requestSmsCode
		// and onClick branch on this flag for the ct type.
		this.ctccDelRing = true;
	}

	/**
	 * Clearing the field lets the next showProgress call build a new dialog instead of skipping.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	//根据运营商，发送验证码
	private void requestSmsCode() {
		// Reads and checks the number again rather than trusting the caller, and stores the
		// resulting type for onClick and getStatPage.
		phoneNum = phoneEdit.getText().toString();
		if (!CommonUtils.isPhoneNum(phoneNum)) {
			KwToast.show("请输入正确的手机号");
			return;
		}
		serviceType = CommonUtils.getOperatorType(phoneNum);
		if (serviceType == CommonUtils.ServiceType.none) {
			KwToast.show("非常抱歉，当前手机号段暂不支持铃声多多的彩铃业务");
			DDLog.e(TAG, "unknown phone type :" + phoneNum);
			return;
		}
		// In the delete flow, ChinaTelecomUtils.getValidateCode has the server send its own code
		// and no local key is kept. Otherwise a local key is generated and recorded before
		// sendAuthRandomKey delivers it.
		if (serviceType.equals(CommonUtils.ServiceType.ct)) {
			if (ctccDelRing) {
				//给用户发送验证码
				ChinaTelecomUtils.getInstance().getValidateCode(phoneNum, new RequestHandler() {
					@Override
					public void onFailure(RequstResult.BaseResult result) {
						super.onFailure(result);
						DDLog.d(TAG, "onfailure  " + result.toString());
						KwToast.show("发送验证码失败，请重试发送");
					}

					@Override
					public void onSuccess(RequstResult.BaseResult result) {
						super.onSuccess(result);
						DDLog.d(TAG, "onSuccess   " + result.toString());
						KwToast.show("已成功发送验证码，请注意查收");
					}
				});
			} else {
				randomKey = CommonUtils.genRandomKey(6);
				randomKeyPhone = phoneNum;
				DDLog.d(TAG, "random key generated");
				//给用户发送验证码
				ChinaTelecomUtils.getInstance().sendAuthRandomKey(phoneNum, randomKey, new RequestHandler() {
					@Override
					public void onFailure(RequstResult.BaseResult result) {
						super.onFailure(result);
						DDLog.d(TAG, "onfailure  " + result.toString());
						KwToast.show("发送验证码失败，请重试发送");
					}

					@Override
					public void onSuccess(RequstResult.BaseResult baseResult) {
						super.onSuccess(baseResult);
						DDLog.d(TAG, "onSuccess   " + baseResult.toString());
						KwToast.show("已成功发送验证码，请注意查收");
					}
				});
			}

		} else if (serviceType.equals(CommonUtils.ServiceType.cu)) {
			// No key is kept locally; the typed code is checked later by codeLogin in onClick.
			ChinaUnicomUtils.getInstance().sendLoginCode(phoneNum, new RequestHandler() {
				@Override
				public void onFailure(RequstResult.BaseResult result) {
					super.onFailure(result);
					DDLog.d(TAG, "onfailure  " + result.toString());
					KwToast.show("发送验证码失败，请重试发送");
				}

				@Override
				public void onSuccess(RequstResult.BaseResult baseResult) {
					super.onSuccess(baseResult);
					DDLog.d(TAG, "onSuccess   " + baseResult.toString());
					KwToast.show("已成功发送验证码，请注意查收");
				}
			});
		} else if (serviceType.equals(CommonUtils.ServiceType.cm)) {
			// The key and its number are recorded inside the worker thread just before sendSmsCode
			// is called. A confirm tap that arrives before this runs still sees the previous key.
			DDThreadPool.runThread(new Runnable() {
				@Override
				public void run() {
					randomKey = CommonUtils.genRandomKey(6);
					randomKeyPhone = phoneNum;
					App.getConfig().config().sendSmsCode(phoneNum, randomKey, new IDDListFragmentConfig.OnSendSmsCodeListener() {
						@Override
						public void onSuccess() {
							KwToast.show("已成功发送验证码，请注意查收");
						}

						@Override
						public void onFailed() {
							KwToast.show("发送验证码失败，请重试发送");
						}
					});

				}
			});

		} else {
			DDLog.e(TAG, "unsupport phone type");
		}
	}

	/**
	 * Maps the current serviceType to the page label used in log requests. It returns the string
	 * "null" while the type is none, for example when the dialog is closed before any valid number
	 * was entered.
	 */
	private String getStatPage() {
		if (serviceType.equals(CommonUtils.ServiceType.cm)) {
			return "cm:cm_input_phone";
		} else if (serviceType.equals(CommonUtils.ServiceType.cu)) {
			return "cu:cu_input_phone";
		} else if (serviceType.equals(CommonUtils.ServiceType.ct)) {
			return "ct:ct_input_phone";
		}

		return "null";
	}

	/**
	 * Only one progress dialog exists at a time. A call made while one is showing is ignored,
	 * including its message.
	 */
	private void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}
}
