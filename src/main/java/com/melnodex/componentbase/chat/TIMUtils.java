/*
 * Packs user attributes into avatar URLs and converts between integer user ids and string ids.
 * getFaceUrl writes the attributes as JSON, Base64-encodes and URL-encodes it, and appends it as
 * the dd_data parameter. getDataFromFaceUrl reads that parameter back into the JSON string.
 * getTimId and getSuid mirror each other around AESUtils, swapping characters and padding so the
 * id carries no '+', '/' or '='.
 */
package com.melnodex.componentbase.chat;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.soldaren.common.utils.AESUtils;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class TIMUtils {
	private final static String logTag = "TIMUtils";
	private final static String dataParamName = "dd_data";

	/**
	 * Reverses encodeData: the query value is already URL-decoded by getQueryParameter, so only
	 * the Base64 decode remains. Invalid Base64 yields "".
	 */
	private static String decodeData(String data) {
		String jsonString = "";
		try {
			jsonString = new String(Base64.decode(data, Base64.NO_WRAP));
		} catch (Exception e) {
			return "";
		}

		return jsonString;
	}

	/**
	 * Uses the platform default charset, which matches the new String call in decodeData. The
	 * one-argument URLEncoder.encode runs only if UTF-8 is reported unsupported.
	 */
	private static String encodeData(String jsonStr) {
		String base64Str = "";
		try {
			base64Str = Base64.encodeToString(jsonStr.getBytes(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
		try {
			return URLEncoder.encode(base64Str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return URLEncoder.encode(base64Str);
		}
	}

	public static String getDataFromFaceUrl(String url) {
		if (StringUtils.isEmpty(url)) {
			return "";
		}

		Uri uri = Uri.parse(url);
		// A URL without dd_data, or with an empty value, yields an empty string rather than null.
		String data = uri.getQueryParameter(dataParamName);
		if (!StringUtils.isEmpty(data)) {
			return decodeData(data);
		} else {
			return "";
		}
	}

	/**
	 * TIM用户头像URL，dd_data参数用来携带用户相关属性
	 *
	 * @param url     用户头像URL，如果该url已有其它参数会多拼接参数在后面不覆盖原有参数
	 * @param level   用户等级
	 * @param isVip   是否为vip
	 * @param headUrl 用户头像URL
	 */
	public static String getFaceUrl(String url, int level, boolean isVip, String headUrl) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("vip", isVip ? 1 : 0);
			// A level of zero or below is left out. For head, only a non-empty result of
			// FileUtils.getFileName is stored. For example, isVip false, level 0 and no headUrl
			// give {"vip":0}.
			if (level > 0) {
				jsonObject.put("lv", level);
			}
			if (!StringUtils.isEmpty(headUrl)) {
				headUrl = FileUtils.getFileName(headUrl);
				if (!StringUtils.isEmpty(headUrl)) {
					jsonObject.put("head", headUrl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonString = jsonObject.toString();
		if (StringUtils.isEmpty(jsonString)) {
			return url;
		}

		StringBuilder sb = new StringBuilder(url);
		String data = encodeData(jsonString);
		if (!StringUtils.isEmpty(data)) {
			Uri uri = Uri.parse(url);
			// The separator depends on whether url already has a query, so existing parameters are
			// kept. For example, a.jpg?w=1 becomes a.jpg?w=1&dd_data=...
			if (StringUtils.isEmpty(uri.getQuery())) {
				sb.append("?");
				sb.append(dataParamName);
				sb.append("=");
				sb.append(data);
			} else {
				sb.append("&");
				sb.append(dataParamName);
				sb.append("=");
				sb.append(data);
			}
		}
		return sb.toString();
	}

	/**
	 * 根据TIMId获取SUID
	 *
	 * @return suid 真实用户身份ID
	 */
	public static int getSuid(String timId) {
		if (TextUtils.isEmpty(timId)) {
			return 0;
		}
		// Undoes the character swaps made by getTimId and restores Base64 padding. An id of length
		// 22 gets 4 - 22 % 4 = 2 '=' signs, giving 24 characters.
		timId = timId.replace("_", "+");
		timId = timId.replace("-", "/");
		int addSpaceNum = 4 - timId.length() % 4;
		StringBuilder tempTIMIDStrbuf = new StringBuilder(timId);
		for (int i = 0; i < addSpaceNum; i++) {
			tempTIMIDStrbuf.append("=");
		}
		timId = tempTIMIDStrbuf.toString();
		String decryptString = AESUtils.decryptTIMString(timId);
		// An empty decryption returns 0. Otherwise the wp_ prefix is removed and the text goes to
		// ConvertUtils.convertToInt with default 0.
		if (!TextUtils.isEmpty(decryptString)) {
			decryptString = decryptString.replace("wp_", "");
			return ConvertUtils.convertToInt(decryptString, 0);
		}
		return 0;
	}

	/**
	 * 根据SUID获取TIMId
	 */
	public static String getTimId(int suid) {
		// Locale.US keeps the digits ASCII, so suid 42 is encrypted as the text wp_42. An empty
		// result returns an empty string.
		String timId = AESUtils.encryptTIMString(String.format(Locale.US,
				"wp_%d", suid));
		if (!TextUtils.isEmpty(timId)) {
			timId = timId.replace("+", "_");
			timId = timId.replace("/", "-");
			timId = timId.replace("=", "");
			return timId;
		} else {
			return "";
		}
	}
}
