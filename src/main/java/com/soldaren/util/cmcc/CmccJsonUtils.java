/*
 * Serializes the current user's phone, VIP flag and cailing flag (as 1/0), plus optional ring
 * details, into a JSON string shaped {"action":..., "data":{...}}. Returns null when there is no
 * user or phone number, or when building the JSON throws.
 */
package com.soldaren.util.cmcc;

import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.base.log.DDLog;
import com.soldaren.core.modulemgr.ModMgr;
import com.soldaren.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CmccJsonUtils {
	private static final String LOG_TAG = "CmccJsonUtils";
	private CmccJsonUtils(){

	}

	public static String getJsonFromParams(String action, RingData ringData) {
		UserInfo user = ModMgr.getUserInfoMgr().getUserInfo();
		if(user == null || StringUtil.isNullOrEmpty(user.getPhoneNum())) {
			return null;
		}

		try {
			JSONObject data = new JSONObject();
			data.put("phone", user.getPhoneNum());
			data.put("vipState", user.isVip() ? 1 : 0);
			data.put("cailingState", user.isCailingUser() ? 1 : 0);

			// A null ring simply leaves ringInfo out of data.
			if(ringData != null) {
				JSONObject ringInfo = new JSONObject();
				ringInfo.put("artist", ringData.artist);
				ringInfo.put("valid", ringData.valid);
				ringInfo.put("name", ringData.name);
				ringInfo.put("cid", ringData.cid);

				data.put("ringInfo", ringInfo);
			}

			JSONObject params = new JSONObject();
			params.put("action",action);
			params.put("data",data);
			DDLog.d(LOG_TAG, "queryDefaultRingByApp: " + params.toString());
			return params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
