package com.soldaren.util.cmcc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldaren.App;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.base.log.DDLog;
import com.soldaren.core.modulemgr.ModMgr;
import com.soldaren.ringtone.activity.CommonWebActivity;
import com.soldaren.util.CommonUtils;
import com.soldaren.util.HttpRequest;
import com.soldaren.util.StringUtil;
import com.soldaren.util.cailing.RequestHandler;
import com.soldaren.util.cailing.RequstResult;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChinaMobileWebUtils implements IChinaMobileUtils {
	private static final String LOG_TAG = "ChinaMobileWebUtils";
	@SuppressLint("StaticFieldLeak")
	private static ChinaMobileWebUtils instance = null;
	/**
	 * Built once per instance, so the install source read at construction is reused in every URL.
	 */
	private final String commonParams = "ddsrc=ring_ar&sp=cm&isrc=" + CommonUtils.getInstallSrc();
	private final String getInfoPath = "getinfo.php?" + commonParams;
	private final String orderPath = "order.php?" + commonParams;
	private final String ringMgrPath = "ringmgr.php?" + commonParams;

	private WebView webView;

	private Context context;
	private RingData defaultRing;
	/**
	 * Phone number whose info query last succeeded; isInited compares it with the current user's
	 * phone to decide whether the loaded state still applies.
	 */
	private String isPhoneBound;
	/**
	 * Phone number used for the current get_info request; it is copied into isPhoneBound only when
	 * the page reports a successful init.
	 */
	private String phoneNum;

	private JsCallbackWebViewClient webViewClient;

	/**
	 * Shared failure result, with code "-1", handed to handlers whenever a callback can't be
	 * parsed.
	 */
	private final static RequstResult.BaseResult SERVICE_BUSY_RESULT = new RequstResult.BaseResult("-1", "对不起，中国移动的彩铃服务正在进行系统维护，请谅解");
	private final int timeoutSeconds = 600;


	private ChinaMobileWebUtils() {
		context = App.getContext();
		defaultRing = new RingData();
	}

	/**
	 * Appends the user's state as 1/0 flags plus the phone, so a VIP who has no cailing yields
	 * "&vipstate=1&crbt=0&pn=" followed by the number.
	 */
	private String getUserParams() {
		UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
		String paramsStr = "&vipstate=" + (userInfo.isVip() ? 1 : 0)
				+ "&crbt=" + (userInfo.isCailingUser() ? 1 : 0)
				+ "&pn=" + (userInfo.getPhoneNum());
		return paramsStr;
	}

	private String getOrderUrl() {
		return getBaseUrl() + orderPath + getUserParams();
	}


	private String getRingManagerUrl() {
		return getBaseUrl() + ringMgrPath + getUserParams();
	}

	/**
	 * Uses the application context taken in the constructor, so the WebView is not tied to any
	 * Activity. JavaScript is enabled because every query is a javascript: call, and caching is
	 * off so each load fetches fresh status.
	 */
	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void initWebView() {

		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setAllowFileAccess(false);
		// Removing these bridge objects leaves the navigations intercepted by the client as the
		// only path from the page into Java.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webViewClient = new JsCallbackWebViewClient();
		webView.setWebViewClient(webViewClient);

		if (Build.VERSION.SDK_INT >= 21) {
			DDLog.d(LOG_TAG, "set mix content");
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
	}

	/**
	 * Returns the single shared instance, creating it on first call while holding the class lock.
	 */
	public static ChinaMobileWebUtils getInstance() {
		synchronized (ChinaMobileWebUtils.class) {
			if (instance == null) {
				synchronized (ChinaMobileWebUtils.class) {
					if (instance == null) {
						instance = new ChinaMobileWebUtils();
					}
				}
			}

			return instance;
		}
	}

	/**
	 * Blanks the page and history before destroying the WebView. Nulling both fields drops every
	 * registered handler, and the next dispatchRequest builds a new WebView and client.
	 */
	@Override
	public void destroy() {
		if(webView!=null) {
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();
			webView.destroy();
			webView = null;
			webViewClient = null;
		}
	}

	@Override
	public RingData getDefaultRing() {
		return defaultRing;
	}

	@Override
	public WebView getWebView(Activity activity) {
		return webView;
	}

	@Override
	public void reset() {

	}

	/**
	 * Falls back to the stored user's phone when none is passed. The operator check uses the
	 * argument, so a null argument skips it, while a non-empty number that isn't a China Mobile
	 * number returns before the handler is registered, so that handler is never called.
	 */
	@Override
	public void initWebSDK(RequestHandler handler, String phonenum, boolean showDialog) {
		if (phonenum == null) {
			phoneNum = ModMgr.getUserInfoMgr().getUserInfo().getPhoneNum();
		} else {
			phoneNum = phonenum;
		}

		CommonUtils.ServiceType type = CommonUtils.getOperatorType(phonenum);
		if (!StringUtil.isNullOrEmpty(phonenum) && type != CommonUtils.ServiceType.cm) {
			DDLog.d(LOG_TAG, phonenum+": 不是移动用户");
			return;
		}

		// Must run before loadUrl below, because it creates the WebView on first use.
		dispatchRequest("get_info", handler);
		// The answer is consumed by handleInitResult, which reads the handler registered under
		// get_info.
		String url_content = getBaseUrl() +
				getInfoPath + "&pn=" + phoneNum;
		DDLog.d(LOG_TAG, "initWebSdk, url:" + url_content);
		webView.loadUrl(url_content);
	}

	/**
	 * True only when a successful init was recorded for the same phone the user profile holds now;
	 * after the user's phone changes it stays false until initWebSDK succeeds again.
	 */
	@Override
	public boolean isInited() {
		String userPhone = ModMgr.getUserInfoMgr().getUserInfo().getPhoneNum();
		return !(StringUtil.isNullOrEmpty(isPhoneBound)
				|| StringUtil.isNullOrEmpty(userPhone)
				|| !isPhoneBound.equals(userPhone));
	}

	/**
	 * Runs a function of the loaded page; the answer reaches the handler registered here under
	 * get_info through handleInitResult. If dispatchRequest has just created the WebView, nothing
	 * has been loaded into it yet.
	 */
	public void queryAllInfo(RequestHandler handler) {
		dispatchRequest("get_info", handler);
		if (webView != null) {
			webView.loadUrl("javascript:vipMgr.queryUserStatus()");
		}
	}

	@Override
	public void queryDefaultRingByApp(RequestHandler handler) {
		dispatchRequest("default_ring", handler);
		if (webView != null) {
			webView.loadUrl("javascript:vipMgr.queryDefaultRingByApp()");
		}
	}

	/**
	 * Registered under vip_status, so handleVipResult answers it.
	 */
	public void queryMonthRing(RequestHandler handler) {
		dispatchRequest("vip_status", handler);
		if (webView != null) {
			webView.loadUrl("javascript:vipMgr.queryMonthRing()");
		}
	}

	/**
	 * Registered under cailing_status, so handleCailingResult answers it.
	 */
	public void queryOpenRing(RequestHandler handler) {
		dispatchRequest("cailing_status", handler);
		if (webView != null) {
			webView.loadUrl("javascript:vipMgr.queryOpenRing()");
		}
	}

	@Override
	public void toInitAndOrderRingView(Context context, String num, @NonNull RingData ring, String origListId) {
		toOrderRingView(null, ring, origListId);
		return;
	}

	@Override
	public void toOpenVipView() {
		if (context != null) {
			Intent intent = new Intent(context, CommonWebActivity.class);
			intent.putExtra("url", getOrderUrl());
			// Required because the stored context is the application context, not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	public void toOrderRingView(Context context, @NonNull RingData ring, @NonNull String origListId) {
		if (this.context != null) {
			String url = buildOrderRingUrl(ring);

			Intent intent = new Intent(this.context, CommonWebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("ring_id", ring.rid);
			intent.putExtra("list_id", origListId);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(intent);
		}
	}

	@Override
	public void toRingManagerView() {
		if (context != null) {
			Intent intent = new Intent(context, CommonWebActivity.class);
			intent.putExtra("url", getRingManagerUrl());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 处理所有使用SDK功能的分发流程。
	 * 先初始化WebView，并设置对应的callback url
	 *
	 * @param key     调用的功能
	 * @param handler 传入callback
	 */
	private void dispatchRequest(String key, RequestHandler handler) {

		if (webView == null) {
			initWebView();
		}
		// One handler per key: registering again under a key replaces the earlier handler, so of
		// two overlapping queries of one kind only the latest handler is called.
		webViewClient.registerHandler(key, handler);
	}


	/**
	 * Adds the ring's artist, valid, name and cid as URL-encoded JSON in the rinfo parameter. A
	 * JSONException is raised before "&rinfo=" is appended, so that URL lacks it, while an
	 * encoding failure leaves "&rinfo=" with no value.
	 */
	private String buildOrderRingUrl(@NonNull RingData ring) {
		StringBuilder builder = new StringBuilder();
		builder.append(getBaseUrl());
		builder.append(orderPath);
		builder.append(getUserParams());
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("artist", ring.artist);
			jsonObject.put("valid", ring.valid);
			jsonObject.put("name", ring.name);
			jsonObject.put("cid", ring.cid);
			builder.append("&rinfo=");
			builder.append(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		DDLog.d(LOG_TAG, "getOrderRingUrl: " + builder.toString());
		return builder.toString();
	}

	private String getBaseUrl() {
		return "https://vip.ringtone.example/cailing/vip/new201803/";
	}


	/**
	 * Routes the page's callback navigations: each w2c_* URL maps to one key, and its handler is
	 * looked up in handlersByType, so a query is answered only if its handler was registered under
	 * the key that callback reads.
	 */
	class JsCallbackWebViewClient extends WebViewClient {
		public static final String KEY_GET_INFO = "get_info";
		public static final String KEY_DEFAULT_RING = "default_ring";
		public static final String KEY_VIP_STATUS = "vip_status";
		public static final String KEY_CAILING_STATUS = "cailing_status";

		private RequestHandler pendingHandler;
		private Map<String, RequestHandler> handlersByType = new HashMap<>();

		private void setHandler(RequestHandler handler) {
			this.pendingHandler = handler;
		}

		private void registerHandler(String key, RequestHandler handler) {
			handlersByType.put(key, handler);
		}

		/**
		 * Callback URLs are matched by substring and consumed by returning true, so the WebView
		 * never tries to load the custom scheme; a null URL is consumed too. Any other URL is sent
		 * to the logging endpoint and the analytics event, then left to the default handling.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			DDLog.d(LOG_TAG, url);
			if (url == null) {
				return true;
			}

			if (url.contains("ddip://ddbb/w2c_user_status")) {
				handleInitResult(url);
				return true;
			}

			if (url.contains("ddip://ddbb/w2c_cailing_status")) {
				handleCailingResult(url);
				return true;
			}

			if (url.contains("ddip://ddbb/w2c_vip_status")) {
				handleVipResult(url);
				return true;
			}

			if (url.contains("ddip://ddbb/w2c_default_ring")) {
				handleDefaultRingResult(url);
				return true;
			}
			// 默认情况按照原方法处理
			HttpRequest.httpMelnodexLog("JS:error", url);
			MobclickAgent.onEvent(App.getContext(), "js_sdk_error_url", url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		/**
		 * On success the parsed ring replaces the shared defaultRing and the handler stays
		 * registered. On missing or malformed JSON the handler gets SERVICE_BUSY_RESULT and is
		 * removed.
		 */
		private void handleDefaultRingResult(String url) {
			String jsonContent = extractParam(url);
			RequestHandler handler = handlersByType.get(KEY_DEFAULT_RING);
			boolean convertSucceed = false;
			if (jsonContent != null) {
				try {
					JSONObject json = new JSONObject(jsonContent);
					defaultRing = parseRingData(json);
					convertSucceed = true;
					if (handler != null) {
						RequstResult.DefaultRingResult result = new RequstResult.DefaultRingResult();
						result.toneInfo = defaultRing;
						result.resCode = "0";
						result.resMsg = "获取默认彩铃成功";
						handler.onSuccess(result);
					}
					DDLog.d(LOG_TAG, "dealDefaultRingData" + defaultRing.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (!convertSucceed) {
				if (handler != null) {
					handler.onFailure(SERVICE_BUSY_RESULT);
				}
				handlersByType.remove(KEY_DEFAULT_RING);
			}
		}

		/**
		 * Counts init as successful only when "sdkinit" is "success". The page's status 1 then
		 * maps to code "0" and anything else, including a missing field, to "1", so cailing_status
		 * 1 with vip_status 0 gives cailing "0" and vip "1". With a handler, success returns early
		 * and keeps the entry; without one it falls through to the removal.
		 */
		private void handleInitResult(String url) {
			DDLog.d(LOG_TAG, "处理初始化返回的数据");
			String jsonContent = extractParam(url);
			RequestHandler handler = handlersByType.get(KEY_GET_INFO);

			RequstResult.CmCheckCailingAndVipResult initResult = new RequstResult.CmCheckCailingAndVipResult();
			if (jsonContent != null) {
				try {
					JSONObject jsonInfo = new JSONObject(jsonContent);
					String status = jsonInfo.optString("sdkinit");
					if (!StringUtil.isNullOrEmpty(status) && status.equals("success")) {
						String cailing = jsonInfo.optInt("cailing_status", 0) == 1 ? "0" : "1";
						String vip = jsonInfo.optInt("vip_status", 0) == 1 ? "0" : "1";
						JSONObject defaultRingJson = jsonInfo.optJSONObject("defalutring");
						if (defaultRingJson != null) {
							defaultRing = parseRingData(defaultRingJson);
						}
						DDLog.d(LOG_TAG, "cailing_status:" + cailing + ", vipStatus:" + vip);
						// Recording the phone here is what makes isInited return true for this
						// number.
						isPhoneBound = phoneNum;

						if (handler != null) {
							initResult.setResCode("0");
							initResult.setResMsg("caling: " + cailing
									+ "\nvip: " + vip
									+ "\n默认彩铃：\ncid：" + defaultRing.cid
									+ "\nname：" + defaultRing.name
									+ "\nsinger：" + defaultRing.artist);
							initResult.vipResult = new RequstResult.BaseResult(vip, "查询vip状态成功");
							initResult.cailingResult = new RequstResult.BaseResult(cailing, "查询彩铃状态成功");
							handler.onSuccess(initResult);
							return;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				DDLog.e(LOG_TAG, "json str is null");
			}
			if (handler != null) {
				initResult.setResCode("1");
				initResult.setResMsg("Init 获取全部用户信息失败");
				initResult.cailingResult = new RequstResult.BaseResult("1", "检查用户彩铃状态失败");
				initResult.vipResult = new RequstResult.BaseResult("1", "检查用户VIP状态失败");
				handler.onFailure(initResult);
			}

			handlersByType.remove("get_info");
		}

		/**
		 * Both outcomes go through onSuccess: status 1 gives code "0", and any other or missing
		 * status gives "1". A callback with no param returns early and keeps the handler;
		 * otherwise the handler is removed, even after a parse error.
		 */
		private void handleVipResult(String url) {
			String jsonContent = extractParam(url);
			RequestHandler handler = handlersByType.get(KEY_VIP_STATUS);
			if (jsonContent == null) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(jsonContent);
				int status = jsonObject.optInt("status");
				if (status == 1) {
					if (handler != null) {
						handler.onSuccess(new RequstResult.BaseResult("0", "开通vip"));
					}
					DDLog.d(LOG_TAG, "vip success 1");
				} else {
					if (handler != null) {
						handler.onSuccess(new RequstResult.BaseResult("1", "没有开通vip"));
					}
					DDLog.d(LOG_TAG, "vip Fail");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			handlersByType.remove("vip_status");
		}

		/**
		 * Takes everything after the first "param=" (6 characters) and URL-decodes it, so
		 * "...?param=%7B%22status%22%3A1%7D" returns {"status":1}. If decoding throws, the raw
		 * encoded text is returned.
		 */
		private String extractParam(@NonNull String url) {
			if (!url.contains("param=")) {
				return null;
			}
			int index = url.indexOf("param=");
			String jsonContent = url.substring(index + 6);
			try {
				jsonContent = URLDecoder.decode(jsonContent, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				DDLog.d(LOG_TAG, "getStringData: UrlDecode fail");
			}
			return jsonContent;
		}

		/**
		 * Joins the page's name and singer, so name "A" with singer "B" becomes "A-B", and with
		 * both missing it becomes "-". The id becomes cid, and hasmedia and duration get fixed
		 * values.
		 */
		private RingData parseRingData(@NonNull JSONObject jsonObject) {
			RingData ring = new RingData();
			ring.name = jsonObject.optString("name", "");
			ring.artist = jsonObject.optString("singer", "");
			ring.name += "-" + ring.artist;
			ring.cid = jsonObject.optString("id", "");
			DDLog.d(LOG_TAG, "getDefaultRing, cid:" + ring.cid
					+ ", name:" + ring.name + ", artist:" + ring.artist);

			ring.hasmedia = 0;
			ring.duration = 48;
			return ring;
		}

		/**
		 * Uses the opposite coding from the VIP callback: status 1 gives code "1" and anything
		 * else "0", both through onSuccess and without removing the handler. Only a missing or
		 * unparsable param reaches onFailure with SERVICE_BUSY_RESULT and removes the entry.
		 */
		private void handleCailingResult(String url) {
			String jsonContent = extractParam(url);
			RequestHandler handler = handlersByType.get(KEY_CAILING_STATUS);
			if (jsonContent != null) {
				try {
					JSONObject jsonObject = new JSONObject(jsonContent);
					int status = jsonObject.optInt("status");
					if (status == 1) {
						if (handler != null) {
							handler.onSuccess(new RequstResult.BaseResult("1", "开通了彩铃"));
						}
						DDLog.d(LOG_TAG, "cailing success 1");
						return;
					} else {
						if (handler != null) {
							handler.onSuccess(new RequstResult.BaseResult("0", "没有开通彩铃"));
						}
						DDLog.d(LOG_TAG, "cailing success 0");
						return;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (handler != null) {
				handler.onFailure(SERVICE_BUSY_RESULT);
			}
			handlersByType.remove("cailing_status");
		}
	}
}
