/*
 * Builds the SkinData for a skin directory: SkinUtils.checkSkinSafe produces the object, and then
 * a fixed set of named entries is stored in it. The entry names are the same strings that
 * SkinResHelper later passes to getConfig. Colors and alpha values come from the SkinData getters,
 * and image entries come from SkinUtils.getPath(path, name). When checkSkinSafe throws
 * SkinException or returns null, the method returns null and stores nothing, and
 * SkinManager.switchSkin treats that as a failed load.
 */
package com.soldaren.common.skin;

import com.soldaren.common.skin.utils.SkinUtils;

class SkinDataLoader {
    /**
     * Only a SkinException is caught here, with its stack trace printed, so any other exception
     * from checkSkinSafe reaches the caller.
     */
    public static SkinData loadSkinData(String path) {
        SkinData skinData = null;
        try {
            skinData = SkinUtils.checkSkinSafe(path);
        } catch (SkinException e) {
            e.printStackTrace();
        }
        if (skinData == null) {
            return null;
        }
        // Because isDefault is false, SkinResHelper.getDrawable(SkinData, String) falls back to
        // the default skin for any image this skin does not supply.
        skinData.isDefault = false;
        skinData.skinPath = path;
        // Color entries. Some are read in pairs by SkinResHelper; for example, "btm_tab_color" and
        // "btm_tab_selected_color" are combined into one ColorStateList, so renaming one key
        // breaks that pairing.
        skinData.put("theme_color", skinData.getThemeColor());

        skinData.put("title_name_text_color", skinData.getTitleNameColor());

        skinData.put("title_sub_text_color", skinData.getTitleSubColor());

        skinData.put("title_divider_color", skinData.getTitleDividerColor());

        skinData.put("home_core_text_color", skinData.getHomeCoreTextColor());

        skinData.put("search_text_color", skinData.getSearchBarColor());
        skinData.put("search_text_color_hint", skinData.getSearchBarColorHint());

        skinData.put("search_bg_color", skinData.getSearchBarBgColor());

        skinData.put("head_tab_text_normal_color", skinData.getHeadTabNormalColor());
        skinData.put("head_tab_text_selected_color", skinData.getHeadTabSelectedColor());

        skinData.put("head_tab_indicator_color", skinData.getHeadTabIndicatorColor());

        skinData.put("more_tag_title_text_color", skinData.getMoreTagTitleTextColor());

        skinData.put("home_more_tag_bg_color", skinData.getHomeMoreTagBgColor());

        skinData.put("more_tag_btn_normal_bg_color", skinData.getMoreTagBtnNormalBgColor());
        skinData.put("more_tag_btn_selected_bg_color", skinData.getMoreTagBtnSelectedBgColor());
        skinData.put("more_tag_btn_text_normal_color", skinData.getMoreTagBtnTextNormalColor());
        skinData.put("more_tag_btn_text_selected_color", skinData.getMoreTagBtnTextSelectedColor());

        skinData.put("home_more_gradient_end_color", skinData.getHomeMoreGradientEndColor());

        skinData.put("btm_tab_color", skinData.getBottomTabColor());
        skinData.put("btm_tab_selected_color", skinData.getBottomTabSelectedColor());

        skinData.put("home_sign_title_text_color", skinData.getHomeSignTitleTextColor());
        skinData.put("home_sign_date_text_color", skinData.getHomeSignDateTextColor());
        skinData.put("home_sign_bg_color", skinData.getHomeSignBgColor());

        skinData.put("mine_head_bg_mark_color", skinData.getMineHeadBgMarkColor());
        skinData.put("mine_head_text_color", skinData.getMineHeadTextColor());


        // Alpha entries, which SkinResHelper.getAlpha converts from string to float; for example,
        // a stored "0.6" becomes 0.6f.
        skinData.put("alpha_home_core", skinData.getHomeCoreAlpha());

        skinData.put("alpha_search_bar_coin", skinData.getHomeCoinAlpha());
        skinData.put("alpha_search_bar_message", skinData.getHomeMessageAlpha());


        skinData.put("icon_back_color", skinData.getBackIconColor());
        skinData.put("icon_close_color", skinData.getCloseIconColor());

        skinData.put("icon_search_color", skinData.getSearchIconColor());

        skinData.put("icon_more_tag_color", skinData.getMoreTagIconColor());

        // Image entries. Each value is the path returned by SkinUtils.getPath for that name, and
        // SkinResHelper.getDrawable decodes it as a file unless it starts with "id#". The
        // btm_tab_* and btm_tab_selected_* pairs must both exist to build the tab state lists.
        skinData.put("btm_tab_video", SkinUtils.getPath(path, "btm_tab_video"));
        skinData.put("btm_tab_image", SkinUtils.getPath(path, "btm_tab_image"));
        skinData.put("btm_tab_dynamic", SkinUtils.getPath(path, "btm_tab_dynamic"));
        skinData.put("btm_tab_ringtone", SkinUtils.getPath(path, "btm_tab_ringtone"));
        skinData.put("btm_tab_myself", SkinUtils.getPath(path, "btm_tab_myself"));
        skinData.put("btm_tab_selected_video", SkinUtils.getPath(path, "btm_tab_selected_video"));
        skinData.put("btm_tab_selected_image", SkinUtils.getPath(path, "btm_tab_selected_image"));
        skinData.put("btm_tab_selected_dynamic", SkinUtils.getPath(path, "btm_tab_selected_dynamic"));
        skinData.put("btm_tab_selected_ringtone", SkinUtils.getPath(path, "btm_tab_selected_ringtone"));
        skinData.put("btm_tab_selected_myself", SkinUtils.getPath(path, "btm_tab_selected_myself"));
        skinData.put("head_bg", SkinUtils.getPath(path, "head_bg"));
        skinData.put("head_sub_bg", SkinUtils.getPath(path, "head_sub_bg"));
        skinData.put("head_tab_bg", SkinUtils.getPath(path, "head_tab_bg"));

        skinData.put("head_home_bg", SkinUtils.getPath(path, "head_home_bg"));
        skinData.put("head_mine_bg", SkinUtils.getPath(path, "head_mine_bg"));
        skinData.put("head_myself_bg", SkinUtils.getPath(path, "head_myself_bg"));

        skinData.put("btm_tab_bg", SkinUtils.getPath(path, "btm_tab_bg"));
        skinData.put("home_core_topic", SkinUtils.getPath(path, "home_core_topic"));
        skinData.put("home_core_original", SkinUtils.getPath(path, "home_core_original"));
        skinData.put("home_core_album", SkinUtils.getPath(path, "home_core_album"));
        skinData.put("home_core_circles", SkinUtils.getPath(path, "home_core_circles"));
        skinData.put("home_core_category", SkinUtils.getPath(path, "home_core_category"));
        skinData.put("search_bar_coin", SkinUtils.getPath(path, "search_bar_coin"));
        skinData.put("search_bar_message", SkinUtils.getPath(path, "search_bar_message"));
        skinData.put("set_wallpaper", SkinUtils.getPath(path, "set_wallpaper"));
        return skinData;
    }
}
