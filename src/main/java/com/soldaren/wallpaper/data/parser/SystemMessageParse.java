/*
 * Turns one system-message JSON object into a UserSysMessageData. The common fields (id, type,
 * suid, title, desp, time, content) are read first. The numeric type then decides whether and how
 * the nested "content" object is decoded into media, topic, medal, version, order, goods or
 * promotion data. The string overload only builds a JSONObject and hands it to the object
 * overload. Both overloads return null on failure instead of throwing.
 */
package com.soldaren.wallpaper.data.parser;

import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.model.InterstitialDialogData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.UserSysMessageData;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.coin.OrderData;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.model.promotions.PromotionsData;
import com.soldaren.wallpaper.model.topic.TopicCollData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageParse implements IParseByJson<UserSysMessageData> {
	/**
	 * Single shared instance returned by getIns; the class keeps no other state, so one instance
	 * serves all callers.
	 */
	private static final SystemMessageParse ins = new SystemMessageParse();

	public static SystemMessageParse getIns() {
		return ins;
	}

	@Override
	public String serialize(UserSysMessageData data) {
		return null;
	}

	@Override
	public UserSysMessageData parse(String jsonString) {
		// Stays null for null input and for text JSONObject cannot parse; the JSONException is
		// printed and swallowed.
		UserSysMessageData bean = null;
		if (jsonString != null) {
			try {
				JSONObject json = new JSONObject(jsonString);
				bean = parse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return bean;
	}

	@Override
	public UserSysMessageData parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		// Any exception from the helpers or Gson conversions discards the whole message and
		// returns null, never a partly filled object.
		try {
			UserSysMessageData data = new UserSysMessageData();
			data.setId(JsonUtils.getInt(json,"id",0));
			data.setType(JsonUtils.getInt(json,"type",0));
			data.setSuid(JsonUtils.getLong(json,"suid",0L));
			data.setTitle(JsonUtils.getString(json,"title",""));
			data.setDesc(JsonUtils.getString(json,"desp",""));
			data.setTime(JsonUtils.getLong(json,"time",0L));
			// The raw content string is kept for every type; the branches below read "content"
			// again as an object only for the types they handle.
			data.setContent(JsonUtils.getString(json,"content",""));

			// Type 2002: the nested "res" string becomes MediaData only when res_type is "pic" or
			// "video", in any letter case; other resource types leave media data unset.
			if (2002 == data.getType()) {
				JSONObject content = JsonUtils.getJsonObject(json, "content");
				if (content != null) {
					String res_type = JsonUtils.getString(content, "res_type", "");
					if ("pic".equalsIgnoreCase(res_type) || "video".equalsIgnoreCase(res_type)) {
						String res = JsonUtils.getString(content, "res", "");
						data.setMediaData(GsonUtils.jsonToBean(res, MediaData.class));
					}
				}
			} else if (1003 == data.getType()) {
				JSONObject content = JsonUtils.getJsonObject(json, "content");
				if (content != null) {
					String pageType = JsonUtils.getString(content, "page_type", "");
					data.setPageType(pageType);
					if ("topic".equalsIgnoreCase(pageType)) {
						data.setTopicCollData(GsonUtils.jsonToBean(JsonUtils.getString(content, "detail", ""), TopicCollData.class));
					}
				}
			} else if (2003 == data.getType()
					|| 1006 == data.getType()) {
				JSONObject content = JsonUtils.getJsonObject(json, "content");
				if (content != null) {
					data.setMedalData(GsonUtils.jsonToBean(content.toString(), MedalData.class));
				}
			} else if (1007 == data.getType()) {
				JSONObject content = JsonUtils.getJsonObject(json, "content");
				if (content != null) {
					data.setVersionName(JsonUtils.getString(content, "new_version"));
					data.setUpdateUrl(JsonUtils.getString(content, "url"));
				}
			} else if (2001 == data.getType()
					|| 1004 == data.getType()) {
				JSONObject content = JsonUtils.getJsonObject(json, "content");
				if (content != null) {
					data.setOrderData(GsonUtils.jsonToBean(content.toString(), OrderData.class));
				}
			} else if (1008 == data.getType()) {
				JSONObject content = JsonUtils.getJsonObject(json, "content");
				if (content != null) {
					String jsonListStr = JsonUtils.getString(content, "goods_list", "");
					// goods_list is itself a JSON string, decoded into a list of GoodsData.
					List<GoodsData> list = GsonUtils.jsonToList(jsonListStr, GoodsData.class);
					// With no decoded goods, neither the goods list nor the dialog data is set. If
					// filtering removes every item, an empty list and the dialog data are still
					// set; for example, [null, unsupported] gives an empty list.
					if(!ListUtils.isEmpty(list)) {
						List<GoodsData> goodsDataList = new ArrayList<>();
						for (GoodsData goodsData : list) {
							// Null entries and goods whose isSupportGoods is false are dropped, so
							// three items with one null and one unsupported leave a list of one.
							if (goodsData != null && goodsData.isSupportGoods())
								goodsDataList.add(goodsData);
						}
						data.setGoodsDataList(goodsDataList);

						// 插屏提示框数据
						InterstitialDialogData interstitialDialogData = new InterstitialDialogData();
						interstitialDialogData.setBgUrl(JsonUtils.getString(content, "bg_url", ""));
						interstitialDialogData.setBannerUrl(JsonUtils.getString(content, "banner_url", ""));
						interstitialDialogData.setBtnStartColor(JsonUtils.getString(content, "btn_start_color", ""));
						interstitialDialogData.setBtnEndColor(JsonUtils.getString(content, "btn_end_color", ""));
						interstitialDialogData.setBtnTextColor(JsonUtils.getString(content, "btn_text_color", ""));
						data.setInterstitialDialogData(interstitialDialogData);
					}
				}
			} else if (1009 == data.getType()) {
				JSONObject content = JsonUtils.getJsonObject(json, "content");
				if (content != null) {
					data.setPromotionsData(GsonUtils.jsonToBean(content.toString(), PromotionsData.class));
				}
			}

			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
