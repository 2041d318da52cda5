/*
 * Checks whether the logged-in user's number has ring-back tone (彩铃) service and VIP open, saves
 * the outcome in the shared user info, and tells one listener whether the check passed.
 * updateUserStatus picks a check from the operator type of the phone number. Each check shows a
 * progress dialog, makes an asynchronous request through the matching operator helper, and in its
 * callback dismisses the dialog, calls setVipState and notifies the listener. setVipState writes
 * VIP and ring-tone type codes into UserInfo, saves it, and broadcasts to user-center and VIP
 * observers. The listener and the dialog are instance fields, so a second updateUserStatus call
 * replaces the listener that a running check will report to.
 */
package com.soldaren.util.cailing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.soldaren.base.bean.UserInfo;
import com.soldaren.base.log.DDLog;
import com.soldaren.core.messagemgr.MessageID;
import com.soldaren.core.messagemgr.MessageManager;
import com.soldaren.core.modulemgr.ModMgr;
import com.soldaren.core.observers.IUserCenterObserver;
import com.soldaren.core.observers.IVipObserver;
import com.soldaren.util.CommonUtils;
import com.soldaren.util.StringUtil;
import com.soldaren.util.cmcc.ChinaMobileWebMgr;
import com.soldaren.util.ctcc.ChinaTelecomUtils;
import com.soldaren.util.cucc.ChinaUnicomUtils;

public class CheckCailingStatusHelper {
    private static final String TAG = "CheckCailingStatusHelper";

    public interface OnCheckUserStatusListener {
        public void onFailed();

        public void onSuccess();
    }

    /**
     * Used only to build the progress dialog, and only when it is an Activity.
     */
    private Context context;
    /**
     * Replaced on every updateUserStatus call; the notify methods skip a null listener.
     */
    private OnCheckUserStatusListener listener;
    /**
     * Non-null only while a dialog is showing. dismissProgress resets it so the next showProgress
     * can create a new one.
     */
    private ProgressDialog progressDialog = null;


    public CheckCailingStatusHelper(Context context) {
        this.context = context;
    }


    private void notifyFailed() {
        if (listener != null) {
            listener.onFailed();
        }
    }

    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }


    /**
     * Fails at once, with no dialog, when the number is empty or the user manager reports no
     * login. An operator type other than the three handled ones also fails.
     */
    public void updateUserStatus(OnCheckUserStatusListener listener) {

        this.listener = listener;

        UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
        String phoneNumber = userInfo.getPhoneNum();

        if (TextUtils.isEmpty(phoneNumber) || !ModMgr.getUserInfoMgr().isLogin()) {
            notifyFailed();
            return;
        }

        CommonUtils.ServiceType serviceType = CommonUtils.getOperatorType(phoneNumber);
        switch (serviceType) {
            case cm:
                checkCmStatus();
                break;
            case cu:
                checkCuStatus(phoneNumber);
                break;
            case ct:
                checkCtStatus(phoneNumber);
                break;
            default:
                notifyFailed();
                break;

        }
    }

    /**
     * Uses initWebSdk, whose success result bundles both the ring-tone check and the VIP check for
     * the stored phone number.
     */
    private void checkCmStatus() {

        showProgress("请稍候...");

        UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
        ChinaMobileWebMgr.getInstance().initWebSdk(new RequestHandler() {
            @Override
            public void onFailure(RequstResult.BaseResult baseResult) {

                dismissProgress();
                // An SDK failure clears both the VIP state and the ring-tone state for this type.
                setVipState(false, false, CommonUtils.ServiceType.cm);
                notifyFailed();
            }

            @Override
            public void onSuccess(RequstResult.BaseResult baseResult) {
                dismissProgress();
                if (baseResult instanceof RequstResult.CmCheckCailingAndVipResult) {
                    RequstResult.CmCheckCailingAndVipResult result = (RequstResult.CmCheckCailingAndVipResult) baseResult;

                    // The two flags come from the two sub-results independently. For example, if
                    // vip succeeded and cailing failed, the call is setVipState(true, false, cm),
                    // which stores vipType 1 and cailingType 0.
                    boolean isCailingOpen =  result.cailingResult.isSucceed();
                    if (result.vipResult.isSucceed()) {
                        setVipState(true, isCailingOpen, CommonUtils.ServiceType.cm);
                    } else {
                        setVipState(false, isCailingOpen, CommonUtils.ServiceType.cm);
                    }
                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USER_CENTER, new MessageManager.Caller<IUserCenterObserver>() {
                        @Override
                        public void call() {
                            ob.onLogin(1, true, "", "");
                        }
                    });
                    // Success is reported whenever the result has the expected type, whatever the
                    // two flags are.
                    notifySuccess();
                } else {
                    // A result of any other type fails without changing the stored state.
                    notifyFailed();
                }
            }
        }, userInfo.getPhoneNum(), true);

    }


    private void checkCuStatus(final String phoneNumber) {
        showProgress("请稍候...");

        // The number is set on the shared ChinaUnicomUtils instance before the province lookup.
        ChinaUnicomUtils.getInstance().setPhone(phoneNumber);
        ChinaUnicomUtils.getInstance().qryUserLocation(phoneNumber, new RequestHandler() {
            @Override
            public void onFailure(RequstResult.BaseResult baseResult) {
                super.onFailure(baseResult);
                dismissProgress();
                notifyFailed();
            }

            @Override
            public void onSuccess(RequstResult.BaseResult baseResult) {
                super.onSuccess(baseResult);
                if (!(baseResult instanceof RequstResult.UserLocationResult)) {
                    dismissProgress();
                    notifyFailed();
                } else {
                    RequstResult.UserLocationResult locationResult = (RequstResult.UserLocationResult) baseResult;
                    DDLog.d(TAG, "user location, provinceid:" + locationResult.provinceId
                            + ", province name:" + locationResult.provinceName);
                    // In a qualifying province the dialog stays up, and checkCuCailingAndVip
                    // dismisses it when its own request finishes.
                    if (ChinaUnicomUtils.getInstance().isInQualifiedArea(locationResult.provinceId)) {
                        checkCuCailingAndVip();

                    } else {    //没有资格，提示不支持的话，setSupportCucc为false
                        // Outside a qualifying province, support is switched off with empty
                        // strings and the check fails without changing the VIP state.
                        ChinaUnicomUtils.getInstance().setSupportCucc(false, "", "");
                        dismissProgress();
                        notifyFailed();

                    }
                }
            }


        });

    }

    /**
     * Called only after the province check passes, while the dialog from checkCuStatus is still
     * showing.
     */
    private void checkCuCailingAndVip() {
        ChinaUnicomUtils.getInstance().checkCailingAndVip(new RequestHandler() {
            @Override
            public void onFailure(RequstResult.BaseResult baseResult) {
                super.onFailure(baseResult);
                dismissProgress();
                notifyFailed();
            }

            @Override
            public void onSuccess(RequstResult.BaseResult baseResult) {
                super.onSuccess(baseResult);
                dismissProgress();
                if (!(baseResult instanceof RequstResult.CuCheckCailingAndVipResult)) {
                    notifyFailed();
                } else {
                    RequstResult.CuCheckCailingAndVipResult result = (RequstResult.CuCheckCailingAndVipResult) baseResult;

                    // When VIP is open, ring-tone service is also recorded as open, whatever
                    // isCailingOpen reports. When VIP is closed, both are recorded as closed.
                    if (result.isVipOpen()) {

                        DDLog.d(TAG, "会员开通，直接订购, 未开通炫铃会订购时自动开通， 炫铃：" + result.isCailingOpen());
                        setVipState(true, true, CommonUtils.ServiceType.cu);

                    } else {
                        setVipState(false, false, CommonUtils.ServiceType.cu);

                        DDLog.d(TAG, "会员关闭，提示开通会员, 炫铃功能：" + result.isCailingOpen());
                    }

                    if (result.cailingResult.getResCode().equals("40307")) {

                    } else if (result.cailingResult.getResCode().equals("40308")) {

                    } else {

                    }
                    // Reported as success in both VIP cases; the only failures are a failed
                    // request or a result of another type.
                    notifySuccess();
                }
            }
        });
    }

    /**
     * Does nothing when no dialog is showing, so every callback can call it unconditionally.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Skipped when a dialog already exists, when no listener is set, or when context is not an
     * Activity. The back key can cancel the dialog, but a touch outside it cannot.
     */
    private void showProgress(String msg) {
        if (progressDialog == null && listener != null && context instanceof Activity) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false); // 点击外部不可取消
            progressDialog.show();
        }
    }

    private void checkCtStatus(String phoneNumber) {
        showProgress("请稍候...");

        ChinaTelecomUtils.getInstance().checkCailingAndVip(phoneNumber, new RequestHandler() {
            @Override
            public void onFailure(RequstResult.BaseResult baseResult) {
                super.onFailure(baseResult);
                dismissProgress();

                notifyFailed();

            }

            @Override
            public void onSuccess(RequstResult.BaseResult baseResult) {
                super.onSuccess(baseResult);
                dismissProgress();
                if (baseResult instanceof RequstResult.CtCheckCailingAndVipResult) {
                    RequstResult.CtCheckCailingAndVipResult result = (RequstResult.CtCheckCailingAndVipResult) baseResult;
                    // VIP counts as open when either isVipOpen or isDiyOpen is true. For example,
                    // cailing open, vip off and diy on gives setVipState(true, true, ct) and
                    // success. This is the only branch that succeeds.
                    if (result.isCailingOpen() && (result.isVipOpen() || result.isDiyOpen())) { //开通彩铃，开通会员，直接订购

                        DDLog.d(TAG, "均开通，直接订购");

                        setVipState(true, true, CommonUtils.ServiceType.ct);

                        notifySuccess();
                    } else if (result.isCailingOpen()
                            && (!result.isVipOpen() && !result.isDiyOpen())) {  //开通彩铃，未开通会员，提示开通会员

                        // The three remaining combinations record the partial state and fail; a
                        // failed request leaves the stored state unchanged.
                        setVipState(false, true, CommonUtils.ServiceType.ct);

                        DDLog.d(TAG, "彩铃开，vip关，提示开通vip");

                        notifyFailed();
                    } else if (!result.isCailingOpen()
                            && (result.isVipOpen() || result.isDiyOpen())) { //未开通彩铃，开通会员，提示开通彩铃

                        setVipState(true, false, CommonUtils.ServiceType.ct);

                        DDLog.d(TAG, "彩铃关，vip开，提示开通彩铃");

                        notifyFailed();
                    } else if (!result.isCailingOpen()
                            && !result.isVipOpen() && !result.isDiyOpen()) {  //未开通彩铃，未开通会员

                        setVipState(false, false, CommonUtils.ServiceType.ct);

                        notifyFailed();
                    }


                } else {

                    // A result of an unexpected type clears both flags before failing.
                    setVipState(false, false, CommonUtils.ServiceType.ct);


                    notifyFailed();
                }
            }
        });
    }


    /**
     * Maps the service type to one code, cu 3, ct 2, cm 1 and anything else 0, and uses it for
     * both vipType and cailingType, zeroing each one whose flag is false. For example, (true,
     * false, ct) stores vipType 2 and cailingType 0.
     */
    private void setVipState(boolean isVipUser, boolean isCailingOpen, CommonUtils.ServiceType serviceType) {
        DDLog.d(TAG, "setVipState, isVip:" + isVipUser + ", type:" + serviceType.toString());

        UserInfo user = ModMgr.getUserInfoMgr().getUserInfo();

        int vipType = 0;
        int cailingType = 0;
        if (serviceType.equals(CommonUtils.ServiceType.cu)) {
            vipType = 3;
            cailingType = 3;
        } else if (serviceType.equals(CommonUtils.ServiceType.ct)) {
            vipType = 2;
            cailingType = 2;
        } else if (serviceType.equals(CommonUtils.ServiceType.cm)) {
            vipType = 1;
            cailingType = 1;
        } else {
            vipType = 0;
            cailingType = 0;
        }
        if (isVipUser == false) {
            vipType = 0;
        }
        user.setVipType(vipType);
        if (isCailingOpen == false) {
            cailingType = 0;
        }
        user.setCailingType(cailingType);

        // When UserInfo reports no login, the user is marked as logged in: login status 1, uid
        // "phone_" plus the number, and an onLogin broadcast to user-center observers.
        if (!user.isLogin()) {
            // 判断是否已经登录, 如果没有登录, 则设置显示的名字
            DDLog.d(TAG, "user is not login, phoneNum:" + user.getPhoneNum());

            // For cm with an empty number, a fixed display name replaces the number, and the uid
            // still appends whatever getPhoneNum returns.
            if (serviceType == CommonUtils.ServiceType.cm && StringUtil.isNullOrEmpty(user.getPhoneNum())) {
                user.setUserName("多多VIP");
                user.setUid("phone_" + user.getPhoneNum());
            } else {
                user.setUserName(user.getPhoneNum());
                user.setUid("phone_" + user.getPhoneNum());
            }
            user.setLoginStatus(1);

            // 更新用户信息，并通知用户中心, 显示登录成功
            ModMgr.getUserInfoMgr().updateUserInfo(user);
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USER_CENTER, new MessageManager.Caller<IUserCenterObserver>() {
                @Override
                public void call() {
                    ob.onLogin(1, true, "", "");
                }
            });
        } else {
            // 更新用户信息
            DDLog.d(TAG, "user is login, update userinfo");
            ModMgr.getUserInfoMgr().updateUserInfo(user);
        }

        // 通知vip状态改变
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_VIP, new MessageManager.Caller<IVipObserver>() {
            @Override
            public void call() {
                // VIP observers are notified on every setVipState call, whether or not the user
                // was already logged in.
                ob.onStateChange();
            }
        });
    }


}
