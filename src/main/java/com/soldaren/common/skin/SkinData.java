/*
 * Holds one skin's values. Gson fills the fields marked with @SerializedName from their JSON keys.
 * Beside them sit the public skinPath and isDefault fields and a separate string map, which is
 * filled through put() and read through getConfig(). getConfig is the only member with logic: it
 * returns the trimmed value for a key and, for a non-default skin, falls back to the default skin
 * from SkinManager. Colour and alpha values are kept as strings and are not parsed or checked
 * here.
 */
package com.soldaren.common.skin;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

@Keep
public class SkinData {

	/**
	 * 皮肤资源目录的完整路径
	 */
	public String skinPath;

	/**
	 * 是否是 apk 自带的皮肤，即 values 目录下的数据
	 */
	public boolean isDefault;

	@SerializedName("version")
	private int version;

	/**
	 *  is_dark
	 */
	@SerializedName("is_dark")
	private boolean isDarkMode;

	/**
	 * theme_color
	 */
	@SerializedName("theme_color")
	private String themeColor;

	/**
	 * title_color
	 */
	@SerializedName("title_color")
	private String titleNameColor;

	/**
	 * title_sub_color
	 */
	@SerializedName("title_sub_color")
	private String titleSubColor;

	/**
	 * title_divider_color
	 */
	@SerializedName("title_divider_color")
	private String titleDividerColor;

	/**
	 * search_bar_bg_color
	 */
	@SerializedName("search_bar_bg_color")
	private String searchBarBgColor;

	/**
	 * search_bar_text_color_hint
	 */
	@SerializedName("search_bar_text_color_hint")
	private String searchBarColorHint;

	/**
	 * search_bar_text_color
	 */
	@SerializedName("search_bar_text_color")
	private String searchBarColor;

	/**
	 * head_tab_selected_color
	 */
	@SerializedName("head_tab_selected_color")
	private String headTabSelectedColor;

	/**
	 * head_tab_normal_color
	 */
	@SerializedName("head_tab_normal_color")
	private String headTabNormalColor;

	/**
	 * head_indicator_color
	 */
	@SerializedName("head_indicator_color")
	private String headTabIndicatorColor;

	/**
	 * btm_tab_selected_color
	 */
	@SerializedName("btm_tab_selected_color")
	private String bottomTabSelectedColor;

	/**
	 * btm_tab_normal_color
	 */
	@SerializedName("btm_tab_normal_color")
	private String bottomTabColor;

	/**
	 * search_icon_color
	 */
	@SerializedName("search_icon_color")
	private String searchIconColor;

	/**
	 * close_icon_color
	 */
	@SerializedName("close_icon_color")
	private String closeIconColor;

	/**
	 * back_icon_color
	 */
	@SerializedName("back_icon_color")
	private String backIconColor;

	/**
	 * home_sign_bg_color
	 */
	@SerializedName("home_sign_bg_color")
	private String homeSignBgColor;

	/**
	 * home_sign_date_text_color
	 */
	@SerializedName("home_sign_date_text_color")
	private String homeSignDateTextColor;

	/**
	 * home_sign_title_text_color
	 */
	@SerializedName("home_sign_title_text_color")
	private String homeSignTitleTextColor;

	/**
	 * mine_head_bg_color
	 */
	@SerializedName("mine_head_bg_color")
	private String mineHeadBgMarkColor;


	/**
	 * mine_head_text_color
	 */
	@SerializedName("mine_head_text_color")
	private String mineHeadTextColor;

	/**
	 * more_tag_gradient_color
	 */
	@SerializedName("more_tag_gradient_color")
	private String homeMoreGradientEndColor;

	/**
	 * more_tag_bg_color
	 */
	@SerializedName("more_tag_bg_color")
	private String homeMoreTagBgColor;

	/**
	 * more_tag_title_text_color
	 */
	@SerializedName("more_tag_title_text_color")
	private String moreTagTitleTextColor;

	/**
	 * more_tag_icon_color
	 */
	@SerializedName("more_tag_icon_color")
	private String moreTagIconColor;

	/**
	 * more_tag_btn_selected_bg_color
	 */
	@SerializedName("more_tag_btn_selected_bg_color")
	private String moreTagBtnSelectedBgColor;

	/**
	 * more_tag_btn_text_selected_color
	 */
	@SerializedName("more_tag_btn_text_selected_color")
	private String moreTagBtnTextSelectedColor;

	/**
	 * more_tag_btn_normal_bg_color
	 */
	@SerializedName("more_tag_btn_normal_bg_color")
	private String moreTagBtnNormalBgColor;

	/**
	 * more_tag_btn_text_normal_color
	 */
	@SerializedName("more_tag_btn_text_normal_color")
	private String moreTagBtnTextNormalColor;

	/**
	 * home_core_text_color
	 */
	@SerializedName("home_core_text_color")
	private String homeCoreTextColor;

	/**
	 * home_coin_alpha
	 */
	@SerializedName("home_coin_alpha")
	private String homeCoinAlpha;

	/**
	 * home_message_alpha
	 */
	@SerializedName("home_message_alpha")
	private String homeMessageAlpha;

	/**
	 * home_core_alpha
	 */
	@SerializedName("home_core_alpha")
	private String homeCoreAlpha;

	/**
	 * Created only by put(), so it stays null until the first put. While it is null, getConfig
	 * returns null for any key and never consults the default skin.
	 */
	private HashMap<String, String> mConfigMap;

	/**
	 * A public no-argument constructor that leaves all fields at their Java defaults; Gson can use
	 * it when building instances.
	 */
	@SuppressWarnings("WeakerAccess")
	public SkinData() {

	}

	public boolean isDarkMode() {
		return isDarkMode;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * The colour getters return the stored string as is, with no parsing or trimming, unlike
	 * getConfig.
	 */
	public String getThemeColor() {
		return themeColor;
	}

	public String getTitleNameColor() {
		return titleNameColor;
	}

	public String getTitleSubColor() {
		return titleSubColor;
	}

	public String getTitleDividerColor() {
		return titleDividerColor;
	}

	public String getSearchBarBgColor() {
		return searchBarBgColor;
	}

	public String getSearchBarColor() {
		return searchBarColor;
	}

	public String getSearchBarColorHint() {
		return searchBarColorHint;
	}

	public String getHeadTabSelectedColor() {
		return headTabSelectedColor;
	}

	public String getHeadTabNormalColor() {
		return headTabNormalColor;
	}

	public String getHeadTabIndicatorColor() {
		return headTabIndicatorColor;
	}

	/**
	 * Reads btm_tab_selected_color; its unselected partner, getBottomTabColor, reads
	 * btm_tab_normal_color.
	 */
	public String getBottomTabSelectedColor() {
		return bottomTabSelectedColor;
	}

	public String getBottomTabColor() {
		return bottomTabColor;
	}

	public String getSearchIconColor() {
		return searchIconColor;
	}

	public String getCloseIconColor() {
		return closeIconColor;
	}

	public String getBackIconColor() {
		return backIconColor;
	}

	public String getHomeSignBgColor() {
		return homeSignBgColor;
	}

	public String getHomeSignDateTextColor() {
		return homeSignDateTextColor;
	}

	public String getHomeSignTitleTextColor() {
		return homeSignTitleTextColor;
	}

	/**
	 * Backed by the mine_head_bg_color key, even though the field name contains Mark.
	 */
	public String getMineHeadBgMarkColor() {
		return mineHeadBgMarkColor;
	}

	public String getMineHeadTextColor() {
		return mineHeadTextColor;
	}

	public String getHomeMoreGradientEndColor() {
		return homeMoreGradientEndColor;
	}

	public String getHomeMoreTagBgColor() {
		return homeMoreTagBgColor;
	}

	public String getMoreTagTitleTextColor() {
		return moreTagTitleTextColor;
	}

	public String getMoreTagIconColor() {
		return moreTagIconColor;
	}

	public String getMoreTagBtnSelectedBgColor() {
		return moreTagBtnSelectedBgColor;
	}

	public String getMoreTagBtnTextSelectedColor() {
		return moreTagBtnTextSelectedColor;
	}

	public String getMoreTagBtnNormalBgColor() {
		return moreTagBtnNormalBgColor;
	}

	public String getMoreTagBtnTextNormalColor() {
		return moreTagBtnTextNormalColor;
	}

	public String getHomeCoreTextColor() {
		return homeCoreTextColor;
	}
	/**
	 * Alpha values are strings too. A caller must convert them to a number itself and gets null
	 * when the key was absent.
	 */
	public String getHomeCoinAlpha() {
		return homeCoinAlpha;
	}

	public String getHomeMessageAlpha() {
		return homeMessageAlpha;
	}

	public String getHomeCoreAlpha() {
		return homeCoreAlpha;
	}

	/**
	 *
	 * @param key 配置的 key
	 */
	public String getConfig(String key) {
		// Lookup order is this skin's map first. On a miss, and only for a skin whose isDefault is
		// false, the same key is looked up on SkinManager's default skin.
		if (mConfigMap != null) {
			String v =  mConfigMap.get(key);
			if (v != null) {
				// Whitespace around a stored value is dropped, e.g. " #FF0000 " comes back as
				// "#FF0000". A value that is present never triggers the fallback, even if it is
				// blank.
				return v.trim();
			} else if (!isDefault) {
				// 如果不是默认皮肤，则去默认皮肤获取值
				SkinData defaultSkinData = SkinManager.getInstance().getDefaultSkinData();
				// SkinManager may return no default skin, and the method then returns null. When
				// the default skin's isDefault is true, its own lookup stops at its map, so the
				// fallback goes one level deep.
				if (defaultSkinData != null) {
					return defaultSkinData.getConfig(key);
				}
			}
		}
		// Reached when the map is null, when a default skin misses the key, or when no default
		// skin is available.
		return null;
	}

	/**
	 * 添加配置信息到 config map
	 * @param key 键
	 * @param value 值
	 */
	public void put(String key, String value) {
		if (mConfigMap == null) {
			mConfigMap = new HashMap<>();
		}
		// A later put with the same key replaces the earlier value. HashMap accepts null, and a
		// key stored with null reads as a miss in getConfig, so a non-default skin then answers
		// from the default skin.
		mConfigMap.put(key, value);
	}

	/**
	 * The setters write the same fields Gson fills, so an instance built in code reads back
	 * through the getters the same way as one read from JSON.
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	public void setDarkMode(boolean darkMode) {
		isDarkMode = darkMode;
	}

	public void setThemeColor(String themeColor) {
		this.themeColor = themeColor;
	}

	public void setTitleNameColor(String titleNameColor) {
		this.titleNameColor = titleNameColor;
	}

	public void setTitleSubColor(String titleSubColor) {
		this.titleSubColor = titleSubColor;
	}

	public void setTitleDividerColor(String titleDividerColor) {
		this.titleDividerColor = titleDividerColor;
	}

	public void setSearchBarBgColor(String searchBarBgColor) {
		this.searchBarBgColor = searchBarBgColor;
	}

	public void setSearchBarColorHint(String searchBarColorHint) {
		this.searchBarColorHint = searchBarColorHint;
	}

	public void setSearchBarColor(String searchBarColor) {
		this.searchBarColor = searchBarColor;
	}

	public void setHeadTabSelectedColor(String headTabSelectedColor) {
		this.headTabSelectedColor = headTabSelectedColor;
	}

	public void setHeadTabNormalColor(String headTabNormalColor) {
		this.headTabNormalColor = headTabNormalColor;
	}

	public void setHeadTabIndicatorColor(String headTabIndicatorColor) {
		this.headTabIndicatorColor = headTabIndicatorColor;
	}

	public void setBottomTabSelectedColor(String bottomTabSelectedColor) {
		this.bottomTabSelectedColor = bottomTabSelectedColor;
	}

	public void setBottomTabColor(String bottomTabColor) {
		this.bottomTabColor = bottomTabColor;
	}

	public void setSearchIconColor(String searchIconColor) {
		this.searchIconColor = searchIconColor;
	}

	public void setCloseIconColor(String closeIconColor) {
		this.closeIconColor = closeIconColor;
	}

	public void setBackIconColor(String backIconColor) {
		this.backIconColor = backIconColor;
	}

	public void setHomeSignBgColor(String homeSignBgColor) {
		this.homeSignBgColor = homeSignBgColor;
	}

	public void setHomeSignDateTextColor(String homeSignDateTextColor) {
		this.homeSignDateTextColor = homeSignDateTextColor;
	}

	public void setHomeSignTitleTextColor(String homeSignTitleTextColor) {
		this.homeSignTitleTextColor = homeSignTitleTextColor;
	}

	public void setMineHeadBgMarkColor(String mineHeadBgMarkColor) {
		this.mineHeadBgMarkColor = mineHeadBgMarkColor;
	}

	public void setMineHeadTextColor(String mineHeadTextColor) {
		this.mineHeadTextColor = mineHeadTextColor;
	}

	/**
	 * Sets the field that the more_tag_gradient_color key maps to.
	 */
	public void setHomeMoreGradientEndColor(String homeMoreGradientEndColor) {
		this.homeMoreGradientEndColor = homeMoreGradientEndColor;
	}

	public void setHomeMoreTagBgColor(String homeMoreTagBgColor) {
		this.homeMoreTagBgColor = homeMoreTagBgColor;
	}

	public void setMoreTagTitleTextColor(String moreTagTitleTextColor) {
		this.moreTagTitleTextColor = moreTagTitleTextColor;
	}

	public void setMoreTagIconColor(String moreTagIconColor) {
		this.moreTagIconColor = moreTagIconColor;
	}

	public void setMoreTagBtnSelectedBgColor(String moreTagBtnSelectedBgColor) {
		this.moreTagBtnSelectedBgColor = moreTagBtnSelectedBgColor;
	}

	public void setMoreTagBtnTextSelectedColor(String moreTagBtnTextSelectedColor) {
		this.moreTagBtnTextSelectedColor = moreTagBtnTextSelectedColor;
	}

	public void setMoreTagBtnNormalBgColor(String moreTagBtnNormalBgColor) {
		this.moreTagBtnNormalBgColor = moreTagBtnNormalBgColor;
	}

	public void setMoreTagBtnTextNormalColor(String moreTagBtnTextNormalColor) {
		this.moreTagBtnTextNormalColor = moreTagBtnTextNormalColor;
	}

	public void setHomeCoreTextColor(String homeCoreTextColor) {
		this.homeCoreTextColor = homeCoreTextColor;
	}

	/**
	 * The alpha setters store strings as given; nothing here checks that they hold a number.
	 */
	public void setHomeCoinAlpha(String homeCoinAlpha) {
		this.homeCoinAlpha = homeCoinAlpha;
	}

	public void setHomeMessageAlpha(String homeMessageAlpha) {
		this.homeMessageAlpha = homeMessageAlpha;
	}

	public void setHomeCoreAlpha(String homeCoreAlpha) {
		this.homeCoreAlpha = homeCoreAlpha;
	}
}
