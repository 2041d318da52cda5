/*
 * Drives one hidden WebView that loads a remote ring-back-tone web page and trades JSON messages
 * with it. Native code sends commands through executeJs, and the page answers through the
 * JavaScript bridge object registered as "app", whose callNativeMethod routes each reply to a
 * handler. A caller's RequestHandler is parked in pendingHandlers under a fixed key and is
 * answered when the matching action comes back. initWebSDK must succeed, which sets inited, before
 * queryDefaultRingByApp or the order dialog go ahead. ringData, contextRef and activityRef link an
 * order request to the success dialog and to closing the CailingSetActivity that shows the
 * WebView.
 */
package com.soldaren.util.cmcc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldaren.App;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.base.log.DDLog;
import com.soldaren.core.messagemgr.MessageID;
import com.soldaren.core.messagemgr.MessageManager;
import com.soldaren.core.modulemgr.ModMgr;
import com.soldaren.core.observers.IUserCenterObserver;
import com.soldaren.core.observers.IVipObserver;
import com.soldaren.ringtone.R;
import com.soldaren.ringtone.activity.CommonWebActivity;
import com.soldaren.ui.cailing.CailingSetActivity;
import com.soldaren.ui.cailing.SetCailingDialog;
import com.soldaren.ui.cailing.SetCailingSuccessDialog;
import com.soldaren.util.CommonUtils;
import com.soldaren.util.DDThreadPool;
import com.soldaren.util.HttpRequest;
import com.soldaren.util.StringUtil;
import com.soldaren.util.UmengEvent;
import com.soldaren.util.cailing.RequestHandler;
import com.soldaren.util.cailing.RequstResult;
import com.soldaren.util.widget.KwToast;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：中国移动彩铃web集成工具类
 */

public class CmccWebUtils implements IChinaMobileUtils{
	private static final String TAG = "CmccWebUtils";

	/**
	 * Parsed form of one bridge message: the action name plus an optional state read from "data".
	 * Invalid JSON or a missing action leaves action null or empty, and dispatchMessage then
	 * ignores the message.
	 */
	private class ActionMessage{
		static final String ACTION_INIT_SUCCESS = "initSuccess";
		static final String ACTION_INIT_AND_CHECK = "initAndCheckState";
		static final String ACTION_DEFAULT_RING = "defaultRing";
		static final String ACTION_UPDATE_USER_STATE = "updateUserState";
		static final String ACTION_ORDER_VIP_SUCCESS = "orderVipSuccess";
		String action;
		ActionState state;

		/**
		 * Flags default to false when their keys are absent, so a partial "data" object reads as
		 * off, not succeeded and not closing.
		 */
		class ActionState{
			RingData ring;
			boolean cailingOn;
			boolean vipOn;
			boolean closeWindow;
			boolean actionSucceeded;
			String message;
		}

		private ActionMessage(String action){
			parseMessage(action);
		}



		/**
		 * Example: {"action":"updateUserState","data":{"actionResult":true,"vipState":1}} gives
		 * actionSucceeded true, vipOn true, cailingOn false, closeWindow false and ring null. A
		 * message without "data" leaves state null.
		 */
		private void parseMessage(String message){
			try {
				JSONObject jsonObject = new JSONObject(message);
				action = jsonObject.optString("action");

				if (StringUtil.isNullOrEmpty(action)){
					return;
				}

				JSONObject dataObj = jsonObject.optJSONObject("data");
				if (dataObj != null){
					state = new ActionState();
					JSONObject ringObj = dataObj.optJSONObject("ringInfo");
					if (ringObj != null){
						RingData ring = new RingData();
						ring.name = ringObj.optString("name", "");
						ring.artist = ringObj.optString("singer", "");
						ring.cid = ringObj.optString("id", "");
						// The page sends only an id, so rid is derived from the id's hashCode to
						// give every parsed ring a string rid.
						ring.rid = "" + ring.cid.hashCode();

						DDLog.d(TAG, "getDefaultRing: " + ring.cid);
						ring.hasmedia = 0;
						ring.duration = 48;
						state.ring = ring;
					}

					// optInt returns 0 for a missing key, so only an exact value of 1 counts as
					// on.
					state.cailingOn = dataObj.optInt("cailingState") == 1;
					state.vipOn = dataObj.optInt("vipState") == 1;
					state.closeWindow = dataObj.optBoolean("closeWindow");
					state.actionSucceeded = dataObj.optBoolean("actionResult");
					state.message = dataObj.optString("message");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}


		}
	}

	/**
	 * The holder class is initialised on the first getInstance call, and JVM class initialisation
	 * creates the instance exactly once.
	 */
	private static class InstanceHolder{
		private static final CmccWebUtils INSTANCE = new CmccWebUtils();
	}

	public static CmccWebUtils getInstance(){
		return InstanceHolder.INSTANCE;
	}

	/**
	 * getInstallSrc is read once, when the singleton is built, and reused for every ring-manager
	 * URL.
	 */
	private final String ringQueryParams = "ddsrc=ring_ar&sp=cm&isrc=" + CommonUtils.getInstallSrc();
	private final String ringMgrPath = "ringmgr.php?" + ringQueryParams;
	/**
	 * Keys into pendingHandlers. Each key holds one handler, so a second request sent before the
	 * reply replaces the first handler, and the first is never called.
	 */
	private final String initActionKey = "init_web_sdk";
	private final String queryRingKey = "query_default_ring";
	private WebView webView;
	private String source = "";
	private String phoneNum;
	private WeakReference<CailingSetActivity> activityRef;
	/**
	 * A single shared failure result with code "-1", passed to every failure callback in this
	 * class.
	 */
	private final RequstResult.BaseResult unavailableResult = new RequstResult.BaseResult("-1", "对不起，中国移动的彩铃服务正在进行系统维护，请谅解");
	/**
	 * Becomes true only after a successful init reply. initWebSDK sets it back to false before
	 * each page load.
	 */
	private boolean inited = false;
	/**
	 * The context that started the current order. showSetSuccessDialog uses it. It is cleared on
	 * failure, on dialog dismiss, or when no dialog can be shown.
	 */
	private WeakReference<Context> contextRef;
	/**
	 * The application context, so the WebView holds no activity. Activities started from it need
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context context = App.getContext();
	private RingData ringData;	// 要设置的铃声
	/**
	 * Starts as an empty RingData. It is replaced by a default-ring reply and by the ordered ring
	 * after a successful order.
	 */
	private RingData defaultRing = new RingData();

	// 请求列表，在web层请求结束后回调取出，结束后移除。
	private HashMap<String, RequestHandler> pendingHandlers = new HashMap<>();

	/**
	 * If the first getInstance call happens off the main thread, webView stays null until the
	 * posted runnable runs. Until then executeJs does nothing.
	 */
	private CmccWebUtils(){
		// webview需要创建在主线程
		createWebViewOnMainThread();
	}

	@Override
	public RingData getDefaultRing() {
		return defaultRing;
	}

	private void removeHandler(String key){
		if (pendingHandlers != null){
			pendingHandlers.remove(key);
		}
	}

	/**
	 * The result is the base URL, then "ringmgr.php?" with the source parameters, then the user
	 * parameters from buildUserParams.
	 */
	private String buildRingManagerUrl(){
		return getBaseUrl() + ringMgrPath + buildUserParams();
	}

	private void createWebViewOnMainThread(){
		Handler handler = new Handler(Looper.getMainLooper());
		// Compares the main looper's thread id with the current thread id, so setup runs at once
		// when already on the main thread.
		if (handler.getLooper().getThread().getId() == Thread.currentThread().getId()){
			setupWebView();
		}else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					setupWebView();
				}
			});
		}


	}

	private void orderVipAndCailing(){
		// Sends the combined VIP and ring-back order command with no payload. A null JSON string
		// sends nothing.
		String js = CmccJsonUtils.getJsonFromParams(JsBridge.JS_METHOD.ORDER_CAILING_AND_VIP, null);
		if (js != null){
			executeJs(js);
		}
	}

	/**
	 * Opens CailingSetActivity, which gets the shared WebView from getWebView.
	 */
	private void openCailingSetActivity(){
		if (context != null) {
			Intent intent = new Intent(context, CailingSetActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * vip and vipstate always carry the same value. Example: a VIP who has no ring-back service
	 * gives "&vip=1&vipstate=1&crbt=0&pn=" followed by the phone number.
	 */
	private String buildUserParams(){
		UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
		int vip = userInfo.isVip() ? 1 : 0;
		StringBuilder builder = new StringBuilder("&vip=").append(vip)
				.append("&vipstate=").append(vip)
				.append("&crbt=").append(userInfo.isCailingUser() ? 1 : 0)
				.append("&pn=").append(userInfo.getPhoneNum());
		return builder.toString();
	}

	private RequestHandler getPendingHandler(String key){
		if (pendingHandlers != null){
			return pendingHandlers.get(key);
		}

		return null;
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void setupWebView(){
		webView = new WebView(context);
		WebSettings settings = webView.getSettings();
		// 启用javascript
		settings.setJavaScriptEnabled(true);

		String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		//启用数据库
		settings.setDatabaseEnabled(true);
		settings.setDatabasePath(dir);

		// 开启定位功能
		settings.setGeolocationEnabled(true);
		settings.setBlockNetworkLoads(false);
		settings.setBlockNetworkImage(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// load online by default
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(false);

		settings.setSavePassword(false);

		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		// setMixedContentMode exists only from API 21, so older devices keep their default.
		if (Build.VERSION.SDK_INT >= 21) {
			DDLog.d(TAG, "set mix content");
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		settings.setDefaultTextEncodingName("UTF-8");
		webView.addJavascriptInterface(new JsBridge(), "app");
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				DDLog.d(TAG, "onReceivedSslError: " + error.toString());
				handler.cancel();
			}
		});

		webView.setWebChromeClient(new WebChromeClient());
		webView.setBackgroundColor(Color.TRANSPARENT);
	}

	private class JsBridge {
		/**
		 * 提供给前端的js调用方法
		 */
		class JS_METHOD {
			/**
			 * The constant ORDER_CAILING_AND_VIP.订购vip和彩铃
			 */
			static final String ORDER_CAILING_AND_VIP = "orderCailingAndVip";
			static final String ORDER_RING = "orderRing";
			static final String QUERY_DEFAULT_RING = "queryDefaultRing";
		}

		/**
		 * js调用native
		 *
		 * @param message 前端传来的json数据
		 */
		@JavascriptInterface
		public void callNativeMethod(final String message) {
			if (StringUtil.isNullOrEmpty(message)) {
				return;
			}

			MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
				@Override
				public void call() {
					dispatchMessage(message);
				}
			});

		}

		/**
		 * Routes a parsed action to its handler, then handles closeWindow. Unknown actions only
		 * reach the closeWindow step.
		 */
		private void dispatchMessage(@NonNull String data) {
			DDLog.d(TAG, "endTime : " + System.currentTimeMillis() + ", data = " + data );
			ActionMessage am = new ActionMessage(data);
			if (StringUtil.isNullOrEmpty(am.action)){
				return;
			}

			// A VIP order success only logs, shows a toast and reports to the server. Stored user
			// flags are not changed here.
			if (am.action.equals(ActionMessage.ACTION_ORDER_VIP_SUCCESS)){
				UmengEvent.logOpenColorRingtoneVipResult("cm", "success");
				KwToast.show("开通多多彩铃包月成功");
				reportOpenVip();
			}else if (am.action.equals(ActionMessage.ACTION_INIT_SUCCESS)){
				handleInitResult(am.state, false);
			}else if (am.action.equals(ActionMessage.ACTION_INIT_AND_CHECK)){
				handleInitResult(am.state, true);
			}else if (am.action.equals(ActionMessage.ACTION_DEFAULT_RING)){
				handleDefaultRingResult(am.state);
			}else if (am.action.equals(ActionMessage.ACTION_UPDATE_USER_STATE)){
				// On success the ordered ring becomes defaultRing and the success dialog is
				// offered. On failure contextRef is cleared so no dialog appears later, and the
				// page's message is shown if state exists, else generic text.
				if (am.state != null && am.state.actionSucceeded){
					UmengEvent.logSetColorRingtoneResult("cm", "success");
					if (ringData != null) {
						defaultRing = ringData;
					}
					showSetSuccessDialog();
				}else {
					UmengEvent.logSetColorRingtoneResult("cm", "failed");
					contextRef = null;
					if (am.state != null){
						KwToast.show(am.state.message);
					}else {
						KwToast.show("彩铃设置失败");
					}

				}
				// User flags are synced on both the success and failure paths, whenever state is
				// present.
				syncUserState(am.state);
			}

			// closeWindow is honoured for every action except initSuccess. It finishes the hosting
			// activity only if the activity still exists and is not already finishing.
			if (!am.action.equals(ActionMessage.ACTION_INIT_SUCCESS)){
				if (am.state != null && am.state.closeWindow) {
					if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
						activityRef.get().finish();
					}
				}
			}
		}

		/**
		 * Writes only when the page's VIP or ring-back flag differs from the stored user. Example:
		 * stored VIP true, page vipOn false, ring-back unchanged: VIP type becomes 0, VIP
		 * observers are notified, the ring-back type is rewritten with its current value, and the
		 * user info is saved.
		 */
		private void syncUserState(ActionMessage.ActionState state){
			if (state == null){
				return;
			}

			UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
			if (state.vipOn != userInfo.isVip() || state.cailingOn != userInfo.isCailingUser()){
				if (state.vipOn) {
					userInfo.setVipType(1);
					MessageManager.getInstance().syncNotify(MessageID.OBSERVER_VIP, new MessageManager.Caller<IVipObserver>() {
						@Override
						public void call(IVipObserver ob) {
							ob.onStateChange();
						}
					});
				}else {
					userInfo.setVipType(0);
					MessageManager.getInstance().syncNotify(MessageID.OBSERVER_VIP, new MessageManager.Caller<IVipObserver>() {
						@Override
						public void call(IVipObserver ob) {
							ob.onStateChange();
						}
					});
				}

				if (state.cailingOn) {
					userInfo.setCailingType(1);
				}else {
					userInfo.setCailingType(0);
				}

				ModMgr.getUserInfoMgr().updateUserInfo(userInfo);
			}

		}
		// 设置成功后弹出对话框
		private void showSetSuccessDialog(){
			// Needs a live, non-finishing Activity in contextRef and a ringData. If any of these
			// is missing, contextRef is cleared and nothing is shown.
			if (contextRef == null || ringData == null){
				contextRef = null;
				return;
			}

			Context context = contextRef.get();
			if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()){
				contextRef = null;
				return;
			}

			new SetCailingSuccessDialog(context, ringData.name, new SetCailingSuccessDialog.Callback() {
				@Override
				public void onDismiss() {
					DDLog.d(TAG, "onDismiss: ");
					contextRef = null;
				}
			}).show();
		}

		/**
		 * A missing or failed state fails the parked init handler and leaves inited false. On
		 * success each flag is encoded as "0" when on and "1" when off. hasState, set for
		 * initAndCheckState, takes the flags from the page; otherwise they come from stored user
		 * info. Example: page vipOn true, cailingOn false gives vipState "0" and cailingState "1".
		 */
		private void handleInitResult(ActionMessage.ActionState state, boolean hasState){
			RequestHandler handler = getPendingHandler(initActionKey);
			if (state == null || !state.actionSucceeded){
				if (handler != null){
					handler.onFailure(unavailableResult);
				}
				removeHandler(initActionKey);
				return;
			}

			if (handler != null) {
				String cailingState, vipState;
				if (hasState){
					cailingState = state.cailingOn ? "0" : "1";
					vipState = state.vipOn ? "0" : "1";
				}else {
					cailingState = ModMgr.getUserInfoMgr().isCailingUser() ? "0" : "1";
					vipState = ModMgr.getUserInfoMgr().isVip() ? "0" : "1";
				}


				RequstResult.CmCheckCailingAndVipResult result = new RequstResult.CmCheckCailingAndVipResult();
				result.setResCode("0");
				result.setResMsg("caling: " + cailingState + "\n"
						+ "vip: " + vipState + "\n"
						+ "默认彩铃：\ncid：" + defaultRing.cid
						+ "\nname：" + defaultRing.name + "\n"
						+ "singer：" + defaultRing.artist);
				result.vipResult = new RequstResult.BaseResult(vipState, "查询vip状态成功");
				result.cailingResult = new RequstResult.BaseResult(cailingState, "查询彩铃状态成功");

				handler.onSuccess(result);
			}

			// Set even when no handler was parked, so a page-driven init still enables later
			// queries.
			inited = true;
			removeHandler(initActionKey);
		}

		/**
		 * Fails unless the reply succeeded and carried a ring. On success defaultRing is updated
		 * before the callback, so getDefaultRing already returns the new ring.
		 */
		private void handleDefaultRingResult(ActionMessage.ActionState state){
			RequestHandler handler = pendingHandlers.get(queryRingKey);
			if (state == null || !state.actionSucceeded || state.ring == null){
				if (handler != null){
					handler.onFailure(unavailableResult);
				}

				removeHandler(queryRingKey);
				return;
			}

			defaultRing = state.ring;

			if (handler != null){
				RequstResult.DefaultRingResult result = new RequstResult.DefaultRingResult();
				result.toneInfo = defaultRing;
				result.resCode = "0";
				result.resMsg = "获取默认彩铃成功";
				handler.onSuccess(result);
				removeHandler(queryRingKey);
			}
		}

		/**
		 * Reports a VIP order to the server in one GET. The login type maps 1 to phone, 2 to qq, 3
		 * to weibo and 5 to weixin; 4 and any other value send an empty value. rid is "0" when no
		 * ring is pending.
		 */
		private void reportOpenVip(){
			final UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
			String newImsi = CommonUtils.getIMSI();
			String st = CommonUtils.getServiceType().toString();
			int loginType = userInfo.getLoginType();
			String thirdPartLogin = "";
			switch (loginType) {
			case 1:
				thirdPartLogin = "phone";
				break;
			case 2:
				thirdPartLogin = "qq";
				break;
			case 3:
				thirdPartLogin = "weibo";
				break;
			case 4:
			default:
				thirdPartLogin = "";
				break;
			case 5:
				thirdPartLogin = "weixin";
				break;
			}

			StringBuffer params = new StringBuffer();
			String rid = ringData == null ? "0" : ringData.rid;

			params.append("&newimsi=").append(newImsi)
					.append("&phone=").append(userInfo.getPhoneNum())
					.append("&st=").append(st)
					.append("&uid=").append(userInfo.getUid())
					.append("&3rd=").append(thirdPartLogin)
					.append("&rid=").append(rid)
					.append("&viptype=").append("cm_open_vip")
					.append("&cm_uid=").append(CommonUtils.getUserID());

			final StringBuffer finalParams = params;
			// The request runs on a DDThreadPool thread, and the response is only logged.
			DDThreadPool.runThread(new Runnable() {
				@Override
				public void run() {
					String response = HttpRequest.httpGet("&type=openvip", finalParams.toString());
					DDLog.d(TAG, "res:" + response);
				}
			});
		}

		JsBridge(){
		}
	}

	@Override
	public void destroy(){
		if (webView != null){
			ViewParent viewParent = webView.getParent();
			if (viewParent != null && viewParent instanceof ViewGroup) {
				ViewGroup parent = (ViewGroup) viewParent;
				parent.removeView(webView);
				Context context = parent.getContext();

				if (context != null && context instanceof Activity){
					((Activity) context).finish();
				}
			}

		}
	}

	@Override
	public WebView getWebView(Activity activity) {
		// 要在activity中展示webview
		if (activity instanceof CailingSetActivity){
			activityRef = new WeakReference<>((CailingSetActivity)activity);
			return webView;
		}

		return null;
	}

	@Override
	public void reset() {

		if (webView != null){
			ViewParent viewParent = webView.getParent();
			if (viewParent != null) {
				ViewGroup parent = (ViewGroup) viewParent;
				parent.removeView(webView);
			}

		}

		if (activityRef != null){
			activityRef.clear();
			activityRef = null;
		}
	}



	/**
	 * A null handler is not stored, so any earlier handler under that key stays in place.
	 */
	private void addHandler(String key, RequestHandler handler){
		if (pendingHandlers != null && handler != null){
			pendingHandlers.put(key, handler);
		}
	}

	@Override
	public boolean isInited() {
		return inited;
	}

	@Override
	public void queryDefaultRingByApp(RequestHandler handler) {
		if (!inited){
			if (handler != null){
				handler.onFailure(unavailableResult);
			}
			return;
		}

		String js = CmccJsonUtils.getJsonFromParams(JsBridge.JS_METHOD.QUERY_DEFAULT_RING, null);
		if (!StringUtil.isNullOrEmpty(js)){
			addHandler(queryRingKey, handler);
			executeJs(js);
		}
	}

	/**
	 * 初始化
	 */
	@Override
	public void initWebSDK(RequestHandler handler, String phone, boolean checkState){
		UserInfo info = ModMgr.getUserInfoMgr().getUserInfo();

		String phoneNum;
		if (phone == null && info != null){
			phoneNum = info.getPhoneNum();
		} else {
			phoneNum = phone;
		}

		CommonUtils.ServiceType type = CommonUtils.getOperatorType(phone);
		if (!StringUtil.isNullOrEmpty(phone) && type != CommonUtils.ServiceType.cm) {
			DDLog.d(TAG, phone + ": 不是移动用户");
			if (handler != null){
				handler.onFailure(unavailableResult);
			}
			return;
		}

		addHandler(initActionKey, handler);
		this.phoneNum = phoneNum;

		String url = "https://vip.soldaren.com/cailing/vip/smartvip/vip.html?data="
				+ buildBaseUrlParams(info, phoneNum, checkState);
		DDLog.d(TAG, "initWebSDK: " + url + ", startTime: " + System.currentTimeMillis());
		inited = false;
		webView.loadUrl(url);
	}



	/**
	 * Example with checking on, a VIP user and phone p:
	 * {"phone":"p","vipState":1,"cailingState":-1,"from":"ring_ar_wallpaper","version":<code>}. If
	 * the JSON build throws, a hand-written string with a different "from" and an empty version is
	 * returned.
	 */
	private String buildBaseUrlParams(UserInfo info, String phone, boolean needCheckState){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("phone", phone);
			if (needCheckState && info != null) {
				jsonObject.put("vipState", info.isVip() ? 1 : 0);
				jsonObject.put("cailingState", -1);
			}

			jsonObject.put("from", "ring_ar_wallpaper");
			jsonObject.put("version", CommonUtils.getVersionCode());

			DDLog.d(TAG, "getBaseUrlParams: " + jsonObject.toString());

			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		StringBuilder builder = new StringBuilder();
		if (needCheckState && info != null) {
			builder.append("{\"phone\":\"")
					.append(phone)
					.append("\",\"vipState\":")
					.append(info.isVip() ? 1 : 0)
					.append(",\"cailingState\":")
					.append(-1);
		} else {
			builder.append("{\"+phone\":\"")
					.append(phone)
					.append("\"");
		}


		builder.append(",\"from\":")
				.append("\"ringDD_ar\"");
		builder.append(",\"version\":")
				.append("\"\"");
		builder.append("}");

		DDLog.d(TAG, "getBaseUrlParams: " + builder.toString());

		return builder.toString();
	}

	private String getBaseUrl(){
		return "https://vip.soldaren.com/cailing/vip/new201803/";
	}

	/**
	 * Wraps the payload in single quotes as the argument of the page's callWebMethod. Does nothing
	 * while webView is null.
	 */
	private void executeJs(String js){
		if (webView != null) {
			webView.loadUrl("javascript:callWebMethod('" + js + "')");
		}
	}

	private void orderRing(@NonNull RingData ringData){
		String js = CmccJsonUtils.getJsonFromParams(JsBridge.JS_METHOD.ORDER_RING, ringData);
		if (js != null){
			executeJs(js);
		}
	}

	/**
	 * Runs init first and sends the order only from the success callback, so the ring is ordered
	 * only after the page confirms init.
	 */
	private void initAndOrderRing(String phoneNum, @NonNull final RingData ringData){
		final UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();

		// 检查vip/彩铃状态，然后订购该铃声
		initWebSDK(new RequestHandler() {
			@Override
			public void onFailure(RequstResult.BaseResult result) {
				// On init failure the user is stored as non-VIP and VIP observers are notified. No
				// order is sent.
				KwToast.show("检查用户信息失败");
				userInfo.setVipType(0);
				ModMgr.getUserInfoMgr().updateUserInfo(userInfo);

				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_VIP, new MessageManager.Caller<IVipObserver>() {
					@Override
					public void call(IVipObserver ob) {
						ob.onStateChange();
					}
				});
			}

			@Override
			public void onSuccess(RequstResult.BaseResult result) {
				if (result instanceof RequstResult.CmCheckCailingAndVipResult){
					RequstResult.CmCheckCailingAndVipResult cmResult = (RequstResult.CmCheckCailingAndVipResult)result;
					if (cmResult.vipResult.isSucceed()){
						updateVipState(true);
					}else {
						updateVipState(false);
					}

					if (cmResult.cailingResult.isSucceed()){
						userInfo.setCailingType(1);
					}else {
						userInfo.setCailingType(0);
					}

					// A successful check marks the user as phone login type 1, and login observers
					// are notified before the order goes out.
					userInfo.setLoginType(1);
					ModMgr.getUserInfoMgr().updateUserInfo(userInfo);
					// 更新userInfo并通知
					MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USER_CENTER, new MessageManager.Caller<IUserCenterObserver>() {
						@Override
						public void call(IUserCenterObserver ob) {
							ob.onLogin(1, true, "", "");
						}
					});
				}

				orderRing(ringData);
			}
		}, phoneNum, false);
	}

	/**
	 * Always notifies VIP observers. A user who is not logged in is also marked logged in, with a
	 * name and a "phone_" uid from the stored number, and login observers are told.
	 */
	private void updateVipState(boolean vipOn){
		UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();

		userInfo.setVipType(vipOn ? 1 : 0);
		if (!userInfo.isLogin()) {
			if (StringUtil.isNullOrEmpty(userInfo.getPhoneNum())) {
				userInfo.setUserName("多多VIP");
				userInfo.setUid("phone_" + userInfo.getPhoneNum());
			} else {
				userInfo.setUserName(userInfo.getPhoneNum());
				userInfo.setUid("phone_" + userInfo.getPhoneNum());
			}
			userInfo.setLoginStatus(1);
			ModMgr.getUserInfoMgr().updateUserInfo(userInfo);

			// 更新userInfo并通知
			MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USER_CENTER, new MessageManager.Caller<IUserCenterObserver>() {
				@Override
				public void call(IUserCenterObserver ob) {
					ob.onLogin(1, true, "", "");
				}
			});
		} else {
			ModMgr.getUserInfoMgr().updateUserInfo(userInfo);
		}

		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_VIP, new MessageManager.Caller<IVipObserver>() {
			@Override
			public void call(IVipObserver ob) {
				ob.onStateChange();
			}
		});
	}


	/**
	 * 初始化后订购铃声
	 */
	@Override
	public void toInitAndOrderRingView(Context context, String phoneNum, @NonNull RingData ringData, String source) {
		this.source = source;
		this.ringData = ringData;
		if (contextRef != null){
			contextRef = null;
		}

		contextRef = new WeakReference<Context>(context);
		initAndOrderRing(phoneNum, ringData);
		openCailingSetActivity();
	}

	@Override
	public void toOrderRingView(@NonNull final Context context, @NonNull final RingData ringData, @NonNull final String source) {
		if (context instanceof Activity && !((Activity) context).isFinishing()){
			SetCailingDialog dialog = new SetCailingDialog(context, ringData, R.style.melnodex_dialog_theme, ring -> {
				if (!inited){
					KwToast.show("彩铃设置失败，请稍后再试");
					return;
				}

				CmccWebUtils.this.source = source;
				CmccWebUtils.this.ringData = ring;
				if (contextRef != null){
					contextRef = null;
				}

				contextRef = new WeakReference<Context>(context);
				orderRing(ring);
				openCailingSetActivity();
			});

			dialog.show();
		}
	}

	@Override
	public void toOpenVipView() {
		orderVipAndCailing();
		openCailingSetActivity();
	}

	@Override
	public void toRingManagerView() {
		if (context != null) {
			Intent intent = new Intent(context, CommonWebActivity.class);
			String url = buildRingManagerUrl();
			DDLog.d(TAG, "toRingManagerView: " + url);
			intent.putExtra("url", url);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
