/*
 * Converts wallpaper items from JSON into BaseData models, either VideoData or WallpaperData. One
 * array overload reads each item's "video" field to pick the model; the other applies a
 * caller-given flag to all items. Both hand every element to the single-object parse. That method
 * fills counters and URLs, builds display text from the intro word list through joinWords, decodes
 * hot comments and copies uploader and level details.
 */
package com.soldaren.wallpaper.data.parser;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.CommentData;
import com.soldaren.wallpaper.model.SimpleUserData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.model.level.LevelData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperJsonParse {

	/**
	 * Joins words with single spaces, skipping null entries and the literal text "null" in any
	 * case. For example, ["sea", null, "NULL", "sky"] gives "sea sky", and a null or empty list
	 * gives "".
	 */
	private static String joinWords(List<String> words) {
		if (words == null || words.size() == 0) {
			return "";
		}
		StringBuilder nameBuilder = new StringBuilder();
		for (String word : words) {
			if (word == null || word.equalsIgnoreCase("null")) {
				continue;
			}
			// A space is added only before a kept word that is not first, so the result has no
			// leading or trailing separator.
			if (nameBuilder.length() > 0) {
				nameBuilder.append(" ");
			}
			nameBuilder.append(word);
		}
		return nameBuilder.toString();
	}

	/**
	 * Returns null for a null or empty array, but an empty list when every element is skipped. An
	 * element that is not an object makes getJSONObject throw, which ends the loop; the items
	 * already parsed are still returned.
	 */
	public static MyArrayList<BaseData> parse(JSONArray resList) {
		if (null == resList || resList.length() == 0) {
			return null;
		}
		MyArrayList<BaseData> dataList = new MyArrayList<>();
		try {
			for (int i = 0; i < resList.length(); i++) {
				JSONObject pic = resList.getJSONObject(i);
				if (pic == null) {
					continue;
				}
				// Only an integer 1 marks a video; any other value read yields WallpaperData.
				boolean isVideo = JsonUtils.getInt(pic, "video") == 1 ? true : false;
				BaseData wallpaperData = parse(pic, isVideo);
				dataList.add(wallpaperData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataList;
	}

	/**
	 * Same walk as the overload above, except that the caller's flag decides the model for every
	 * element.
	 */
	public static MyArrayList<BaseData> parse(JSONArray resList, boolean isVideo) {
		if (null == resList || resList.length() == 0) {
			return null;
		}
		MyArrayList<BaseData> dataList = new MyArrayList<>();
		try {
			for (int i = 0; i < resList.length(); i++) {
				JSONObject pic = resList.getJSONObject(i);
				if (pic == null) {
					continue;
				}
				BaseData wallpaperData = parse(pic, isVideo);
				dataList.add(wallpaperData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataList;
	}

	/**
	 * Both branches read the same keys but store some in differently named fields. For example,
	 * share goes to sharenum or share_count, thumb to thumb_url or thumblink, and intro to intro
	 * or the name. isnew is kept as 1/0 for videos and as a boolean for wallpapers.
	 */
	public static BaseData parse(JSONObject json, boolean isVideo) {
		if (isVideo) {
			VideoData wallpaperData = new VideoData();
			wallpaperData.setDataid(JsonUtils.getInt(json, "id"));
			wallpaperData.commentnum = JsonUtils.getInt(json, "comment");
			wallpaperData.praisenum = JsonUtils.getInt(json, "praise");
			wallpaperData.dissnum = JsonUtils.getInt(json, "diss");
			wallpaperData.sharenum = JsonUtils.getInt(json, "share");
			wallpaperData.view_count = JsonUtils.getInt(json, "view");
			wallpaperData.downnum = JsonUtils.getInt(json, "down");
			wallpaperData.thumb_url = JsonUtils.getString(json, "thumb");
			wallpaperData.watermark_url = JsonUtils.getString(json,"watermark_url");
			// A non-empty watermark_url replaces url, and the "url" key is read only otherwise.
			// For example, watermark_url "w.mp4" with url "v.mp4" gives url "w.mp4".
			if(!StringUtils.isEmpty(wallpaperData.watermark_url)){
				wallpaperData.url = wallpaperData.watermark_url;
			}else{
				wallpaperData.url = JsonUtils.getString(json, "url");
			}

			wallpaperData.upload_date = JsonUtils.getString(json, "date");
			String tagStr = JsonUtils.getString(json,"intro");
			// "intro" holds a JSON array of words stored as a string, joined into one display
			// line.
			wallpaperData.intro = joinWords(GsonUtils.jsonToList(tagStr, String.class));
			String hotCommStr = JsonUtils.getString(json,"hotcmt");
			wallpaperData.hotcmt = GsonUtils.jsonToList(hotCommStr,CommentData.class);
			wallpaperData.category = JsonUtils.getInt(json, "category");
			wallpaperData.isnew = JsonUtils.getBoolean(json, "isnew") ? 1 : 0;
			wallpaperData.original = JsonUtils.getBoolean(json, "original");
			String userStr = JsonUtils.getString(json, "user");
			SimpleUserData user = GsonUtils.jsonToBean(userStr, SimpleUserData.class);
			// Uploader fields are copied only when the user JSON decodes. Level number and icon
			// also need lv_info; otherwise those fields keep their defaults.
			if (user != null) {
				wallpaperData.uname = user.getName();
				wallpaperData.user_pic_url = user.getPic();
				wallpaperData.suid = user.getSuid();
				wallpaperData.is_followee = user.isIs_followee();
				wallpaperData.head_pendant = user.getHead_Pendant();
				wallpaperData.wear_medal = user.getWear_medal();
				LevelData lv_info = user.getLv_info();
				if (lv_info != null) {
					wallpaperData.level = lv_info.getLevel();
					wallpaperData.level_url = lv_info.getLvIcon();
				}
			}

			return wallpaperData;
		} else {
			WallpaperData wallpaperData = new WallpaperData();
			wallpaperData.setDataid(JsonUtils.getInt(json, "id"));
			wallpaperData.commentnum = JsonUtils.getInt(json, "comment");
			wallpaperData.praisenum = JsonUtils.getInt(json, "praise");
			wallpaperData.dissnum = JsonUtils.getInt(json, "diss");
			// Share count lands in share_count here, unlike sharenum in the video branch.
			wallpaperData.share_count = JsonUtils.getInt(json, "share");
			wallpaperData.view_count = JsonUtils.getInt(json, "view");
			wallpaperData.downnum = JsonUtils.getInt(json, "down");
			wallpaperData.thumblink = JsonUtils.getString(json, "thumb");
			wallpaperData.watermark_url = JsonUtils.getString(json,"watermark_url");
			if(!StringUtils.isEmpty(wallpaperData.watermark_url)){
				wallpaperData.url = wallpaperData.watermark_url;
			}else{
				wallpaperData.url = JsonUtils.getString(json, "url");
			}
			wallpaperData.date = JsonUtils.getString(json, "date");
			String tagStr = JsonUtils.getString(json,"intro");
			// The joined intro words become the wallpaper's name rather than an intro field.
			wallpaperData.setName(joinWords(GsonUtils.jsonToList(tagStr, String.class)));
			String hotCommStr = JsonUtils.getString(json,"hotcmt");
			wallpaperData.hotcmt = GsonUtils.jsonToList(hotCommStr,CommentData.class);
			wallpaperData.category = JsonUtils.getInt(json, "category");
			// Stored as a boolean here, where the video branch converts the same key to 1 or 0.
			wallpaperData.isnew = JsonUtils.getBoolean(json, "isnew");
			wallpaperData.original = JsonUtils.getBoolean(json, "original");
			String userStr = JsonUtils.getString(json, "user");
			SimpleUserData user = GsonUtils.jsonToBean(userStr, SimpleUserData.class);
			if (user != null) {
				wallpaperData.uname = user.getName();
				wallpaperData.user_pic_url = user.getPic();
				wallpaperData.suid = user.getSuid();
				wallpaperData.is_followee = user.isIs_followee();
				wallpaperData.head_pendant = user.getHead_Pendant();
				wallpaperData.wear_medal = user.getWear_medal();
				LevelData lv_info = user.getLv_info();
				if (lv_info != null) {
					wallpaperData.level = lv_info.getLevel();
					wallpaperData.level_url = lv_info.getLvIcon();
				}
			}
			return wallpaperData;
		}
	}
}
