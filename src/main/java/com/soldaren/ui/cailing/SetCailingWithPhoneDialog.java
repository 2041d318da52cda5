/*
 * Collects a phone number and an SMS verification code, checks them according to the service type,
 * and on success hands the number back through the callback. Tapping the get-code button validates
 * the number and starts a 60-second countdown that locks the button. requestSmsCode then works out
 * the service type from the number and asks the matching helper to send a code. Confirming uses
 * the ct, cu or cm path. The ct path compares codes locally, the cu path calls codeLogin
 * asynchronously, and the cm path calls smsLoginAuth directly. Every successful path posts the
 * number to mHandler, saves it in preferences, logs a "success" stat and dismisses the dialog.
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
import android.widget.TextView;

import com.soldaren.App;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.log.DDLog;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.R;
import com.soldaren.util.CommonUtils;
import com.soldaren.util.HttpRequest;
import com.soldaren.util.SharedPref;
import com.soldaren.util.cailing.RequestHandler;
import com.soldaren.util.cailing.RequstResult;
import com.soldaren.util.cmcc.ChinaMobileWebMgr;
import com.soldaren.util.ctcc.ChinaTelecomUtils;
import com.soldaren.util.cucc.ChinaUnicomUtils;
import com.soldaren.util.widget.MelnodexAlertDialog;
import com.soldaren.util.widget.KwToast;

/**
 * 彩铃设置，输入手机号
 */
public class SetCailingWithPhoneDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "InputPhoneNumDialog";

    /**
     * Called only from mHandler's handleMessage, never directly from a click or a network
     * callback.
     */
    private PhoneNumCallback mCallback;								// 获取手机号后的回调
    /**
     * Starts as the constructor value but requestSmsCode replaces it with the type derived from
     * the entered number, so confirming follows the most recent code request.
     */
    private CommonUtils.ServiceType mServiceType;                   // 服务提供商
    private String mPhoneNum;                                       // 输入的手机号
    private String mInputRandomKey;                                 // 自己输入的随机验证码
    /**
     * Set only in the ct branch of requestSmsCode; while it is null, a ct confirm always fails
     * with the wrong-code toast.
     */
    private String mExpectedRandomKey;                              // 期望得到的随机验证码
    /**
     * The number the ct code was sent to; confirming fails if the number field was edited after
     * the code was requested.
     */
    private String mCodePhoneNum;                                   // 验证码对应的手机号
    /**
     * A single instance is reused; each get-code tap calls start() again and restarts it from the
     * full duration.
     */
    private SmsCountDownTimer mCountDownTimer;

    private EditText mPhoneNumEdit;                                 // 手机号
    private EditText mRandomKeyEdit;                                // 验证码
    private Button mGetCodeButton;  							    // 获取验证码
    private Context mContext;
    private Handler mHandler;
    private RingData mRingData;
    /**
     * Null whenever no progress dialog is showing; showProgress and dismissProgress both depend on
     * this.
     */
    private ProgressDialog mProgressDialog = null;

    public SetCailingWithPhoneDialog(Context context, RingData ringData, String phoneNum,
                                     CommonUtils.ServiceType type, PhoneNumCallback callback) {
        super(context, R.style.MelnoDexDialog);
        mContext = context;
        mCallback = callback;
        // 60,000 ms total with a tick every 1,000 ms; onTick shows the whole seconds left on the
        // button.
        mCountDownTimer = new SmsCountDownTimer(60 * 1000, 1 * 1000);
        mPhoneNum = phoneNum;
        mServiceType = type;
        mRingData = ringData;

        // The no-argument Handler binds to the looper of the thread that builds the dialog, so the
        // callback runs there later, after the current click or network callback has returned.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                String phoneNum = (String)msg.obj;
                mCallback.phoneNumInputted(phoneNum);
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.positiveButton){
            // Re-read from the field on every confirm, so the constructor's number is used only as
            // the prefilled text.
            mPhoneNum = mPhoneNumEdit.getText().toString();
            if (!CommonUtils.isPhoneNum(mPhoneNum)) {
                KwToast.show("请输入正确的手机号");
                return;
            }

            mInputRandomKey = mRandomKeyEdit.getText().toString();
            if (mServiceType.equals(CommonUtils.ServiceType.ct)){
                // All four conditions must pass: both codes are non-empty, they are equal, and the
                // number still matches the one the code was sent to.
                if (TextUtils.isEmpty(mInputRandomKey)
                        || TextUtils.isEmpty(mExpectedRandomKey)
                        || !mInputRandomKey.equals(mExpectedRandomKey)
                        || !mPhoneNum.equals(mCodePhoneNum)) {
                    KwToast.show("请输入正确的验证码");
                    return;
                }
                // The callback is posted before dismiss(); it therefore runs after the dialog is
                // already dismissed.
                Message msg = mHandler.obtainMessage();
                msg.obj = mPhoneNum;
                mHandler.sendMessage(msg);
                SharedPref.savePrefString(App.getContext(), "pref_phone_num", mPhoneNum);
                HttpRequest.httpMelnodexLog(getStatTag(), "success", "&phone=" + mPhoneNum);
                SetCailingWithPhoneDialog.this.dismiss();
            }
            else if (mServiceType.equals(CommonUtils.ServiceType.cu)) {
                // Only emptiness is checked here; codeLogin decides whether the code is right.
                if (TextUtils.isEmpty(mInputRandomKey)) {
                    KwToast.show("请输入正确的验证码");
                    return;
                }
                DDLog.d(TAG, "已获得手机号，验证码登陆");
                showProgress("请稍候...");
                // Runs asynchronously; both callbacks close the progress dialog before doing
                // anything else, so it never stays open.
                ChinaUnicomUtils.getInstance().codeLogin(mPhoneNum, mInputRandomKey, new RequestHandler() {
                    @Override
                    public void onFailure(RequstResult.BaseResult result) {
                        super.onFailure(result);
                        dismissProgress();
                        new MelnodexAlertDialog.Builder(mContext).setMessage("输入验证码不对，请重试！")
                                .setPositiveButton("确定", null)
                                .create().show();
                        DDLog.e(TAG, "获取token失败");
                    }

                    @Override
                    public void onSuccess(RequstResult.BaseResult result) {
                        super.onSuccess(result);
                        dismissProgress();
                        // A success callback with a null result is handled like a failure and
                        // shows the retry alert.
                        if(result != null){
                            DDLog.d(TAG,"code login success");
                            ChinaUnicomUtils.getInstance().setPhone(mPhoneNum);
                            Message msg = mHandler.obtainMessage();
                            msg.obj = mPhoneNum;
                            mHandler.sendMessage(msg);
                            SharedPref.savePrefString(App.getContext(), "pref_phone_num", mPhoneNum);
                            HttpRequest.httpMelnodexLog(getStatTag(), "success", "&phone=" + mPhoneNum);
                            SetCailingWithPhoneDialog.this.dismiss();
                        } else {
                            new MelnodexAlertDialog.Builder(mContext).setMessage("输入验证码不对，请重试！")
                                    .setPositiveButton("确定", null)
                                    .create().show();
                        }
                    }
                });
            }
            else if (mServiceType.equals(CommonUtils.ServiceType.cm)){
                // smsLoginAuth returns its answer directly as a boolean, so the progress dialog is
                // shown and closed within this one click handler. The code is passed as typed,
                // even when it is empty.
                showProgress("请稍候...");
                if (ChinaMobileWebMgr.getInstance().smsLoginAuth(mPhoneNum, mInputRandomKey)){
                    dismissProgress();
                    Message msg = mHandler.obtainMessage();
                    msg.obj = mPhoneNum;
                    mHandler.sendMessage(msg);
                    SharedPref.savePrefString(App.getContext(), "pref_phone_num", mPhoneNum);
                    HttpRequest.httpMelnodexLog(getStatTag(), "success", "&phone=" + mPhoneNum);
                    SetCailingWithPhoneDialog.this.dismiss();
                }
                else {
                    dismissProgress();
                    new MelnodexAlertDialog.Builder(mContext).setMessage("输入验证码不对，请重试！")
                            .setPositiveButton("确定", null)
                            .create().show();
                }
            }
            else {
                // Reached for the none type or any type other than ct, cu and cm.
                KwToast.show("不支持的运营商类型");
            }
        }else if(id==R.id.negativeButton){
            HttpRequest.httpMelnodexLog(getStatTag(), "close", "");
            SetCailingWithPhoneDialog.this.dismiss();
        }        else if(id==R.id.reget_sms_code){

            // Checked before the timer starts, so a malformed number never locks the button.
            mPhoneNum = mPhoneNumEdit.getText().toString();
            if (!CommonUtils.isPhoneNum(mPhoneNum)) {
                KwToast.show("请输入正确的手机号");
                return;
            }

            mRandomKeyEdit.requestFocus();
            // The countdown starts before the request is made and runs whether or not sending
            // later succeeds, so a retry waits for it to end.
            mCountDownTimer.start();
            requestSmsCode();
        }
    }

    /**
     * 该类实现倒计时功能
     */
    private class SmsCountDownTimer extends CountDownTimer {

        /**
         *
         * @param millisInFuture
         *            设置倒计时的总长度（注意一般使用毫秒，如果使用3秒则参数为3000，依次类推）
         * @param countDownInterval
         *            设置倒计时的间隔时长（注意一般使用毫秒，如果使用1秒则参数为1000，依次类推）
         */
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button that onTick disabled.
            mGetCodeButton.setClickable(true);
            mGetCodeButton.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetCodeButton.setClickable(false);
            // Integer division drops the fraction; for example 59,400 ms left shows "59秒".
            mGetCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find no
        // views.
        setContentView(R.layout.dialog_set_cailing_with_phone_num);
        // Only touches outside are ignored; the back key still cancels the dialog, and the cancel
        // listener below logs that.
        this.setCanceledOnTouchOutside(false);
        mPhoneNumEdit = (EditText) findViewById(R.id.et_phone_no);
        mRandomKeyEdit = (EditText) findViewById(R.id.et_random_key);
        mGetCodeButton = (Button) findViewById(R.id.reget_sms_code);
        mGetCodeButton.setOnClickListener(this);
        findViewById(R.id.positiveButton).setOnClickListener(this);
        findViewById(R.id.negativeButton).setOnClickListener(this);

        TextView tvPhoneHint = (TextView) findViewById(R.id.tv_input_phone_no);
        if (mRingData == null) {
            tvPhoneHint.setVisibility(View.GONE);
        }
        else {
            tvPhoneHint.setVisibility(View.VISIBLE);
            String name = mRingData.name;
            final int maxLen = 20;
            // Long names are cut to keep the prompt short; a 25-character name becomes its first
            // 20 characters plus "...".
            if (name.length() > maxLen) {
                name = name.substring(0, maxLen) + "...";
            }
            tvPhoneHint.setText("确定将 \u201c" + name + "\u201d 设置为最新彩铃吗？");
        }

        // Prefills the field with the constructor's number; the user can still change it before
        // requesting a code.
        mPhoneNumEdit.setText(mPhoneNum);
        if (mServiceType.equals(CommonUtils.ServiceType.ct) || mServiceType.equals(CommonUtils.ServiceType.cu)){
        }

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops further ticks from changing the button after the dialog is gone. It runs
                // on every dismissal, whether from success, close or back.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
            }
        });

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Fires only when the dialog is cancelled, for example by the back key. The close
                // button and success paths call dismiss() and log their own stat instead.
                HttpRequest.httpMelnodexLog(SetCailingWithPhoneDialog.this.getStatTag(), "close_back", "");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The PlayerService flag stays true for as long as the dialog is started; onStop clears
        // it.
        PlayerService.setInSettingRingtone(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerService.setInSettingRingtone(false);
    }

    /**
     * Builds the stat tag from the current service type; any type other than cm, cu or ct gives
     * the literal string "null".
     */
    private String getStatTag() {
        if (mServiceType.equals(CommonUtils.ServiceType.cm)) {
            return "cm:cm_input_phone";
        } else if (mServiceType.equals(CommonUtils.ServiceType.cu)) {
            return "cu:cu_input_phone";
        } else if (mServiceType.equals(CommonUtils.ServiceType.ct)) {
            return "ct:ct_input_phone";
        } else {
            return "null";
        }
    }


    /**
     * 去掉进度条
     */
    private void dismissProgress() {
        if (mProgressDialog != null) {
            // The field is cleared so that the next showProgress creates a fresh dialog.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode() {
        // Validated again because this method reads the field itself rather than taking the number
        // as an argument.
        mPhoneNum = mPhoneNumEdit.getText().toString();
        if (!CommonUtils.isPhoneNum(mPhoneNum)) {
            KwToast.show("请输入正确的手机号");
            return;
        }

        // Derived from the number's own value, so the branch chosen here, and later in onClick,
        // can differ from the type passed to the constructor.
        mServiceType = CommonUtils.getOperatorType(mPhoneNum);
        if (mServiceType == CommonUtils.ServiceType.none) {
            KwToast.show("未知的手机号类型，无法判断运营商，请确认手机号输入正确！");
            DDLog.e(TAG, "unknown phone type :" + mPhoneNum);
            return;
        }

        if (mServiceType.equals(CommonUtils.ServiceType.ct)) {
            // A 6-character code is generated and sent from here and kept for the local comparison
            // in onClick. The number is stored with it so a later edit to the number is caught.
            mExpectedRandomKey = CommonUtils.genRandomKey(6);
            mCodePhoneNum = mPhoneNum;
            DDLog.d(TAG, "random key generated");
            ChinaTelecomUtils.getInstance().sendAuthRandomKey(mPhoneNum, mExpectedRandomKey, new RequestHandler() {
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
        }
        else if (mServiceType.equals(CommonUtils.ServiceType.cu)) {
            // Unlike the ct branch, no code is kept locally; the cu and cm branches rely on the
            // server to check the code at confirm time.
            ChinaUnicomUtils.getInstance().sendLoginCode(mPhoneNum, new RequestHandler() {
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
        } else if (mServiceType.equals(CommonUtils.ServiceType.cm)) {
            ChinaMobileWebMgr.getInstance().getValidateCode(mPhoneNum, new RequestHandler() {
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
            // Types other than none, ct, cu and cm are only logged; no code is sent, although the
            // countdown is already running.
            DDLog.e(TAG, "unsupport phone type");
        }
    }

    private void showProgress(String msg) {
        // A progress dialog that is already showing is kept, and msg is ignored in that case, so
        // two requests in a row never stack two dialogs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setIndeterminate(false);
            // The back key can close the progress dialog, but a tap outside cannot.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

}
