/*
 * Builds the app's built-in skin: a SkinData marked as default and filled with colour strings,
 * alpha strings and drawables, each stored under a string style key. It implements
 * ISkinDataFactory and is registered with SkinManager in SkinHelper.init. Five shared colour
 * constants keep related elements consistent, so one constant can recolour many keys at once.
 * Drawables are resolved from app resources through SkinUtils.getDrawableById each time the
 * default data is built.
 */
package com.soldaren.wallpaper.skin;

import com.soldaren.common.skin.ISkinDataFactory;
import com.soldaren.common.skin.SkinData;
import com.soldaren.common.skin.utils.SkinUtils;
import com.soldaren.wallpaper.R;

public class SkinDataFactory implements ISkinDataFactory {

    /**
     * Accent colour reused for theme_color, the head tab indicator, the selected bottom tab and
     * the selected more-tag button background, so changing it recolours all of them together.
     */
    public final static String THEME_COLOR = "#22D587";
    public final static String WHITE_COLOR = "#FFFFFF";
    /**
     * The three text shades: 1 is used for titles and primary text, 2 for secondary and hint text,
     * 3 for subtitles, unselected tabs and icon tints; these are #RRGGBB strings, while literal
     * values such as mine_head_bg_mark_color use the eight-digit #AARRGGBB form.
     */
    public final static String TEXT_COLOR_1 = "#2C2E34";
    public final static String TEXT_COLOR_2 = "#555963";
    public final static String TEXT_COLOR_3 = "#999DA7";


    public SkinDataFactory() {
    }


    @Override
    public SkinData getDefaultSkinData() {
        // isDefault marks this instance as the built-in default skin data.
        SkinData skinData = new SkinData();
        skinData.isDefault = true;


        // Each put maps a style key to a value; colour keys take hex colour strings, either a
        // shared constant or a literal.
        skinData.put("theme_color", THEME_COLOR);
        skinData.put("title_name_text_color", TEXT_COLOR_1);
        skinData.put("title_sub_text_color", TEXT_COLOR_3);
        skinData.put("title_divider_color", "#F5F5F5");
        skinData.put("home_core_text_color", TEXT_COLOR_2);
        skinData.put("search_text_color", TEXT_COLOR_1);
        skinData.put("search_text_color_hint", TEXT_COLOR_2);
        skinData.put("search_bg_color", "#F5F5F5");
        skinData.put("head_tab_text_normal_color", TEXT_COLOR_3);
        skinData.put("head_tab_text_selected_color", TEXT_COLOR_1);
        skinData.put("head_tab_indicator_color", THEME_COLOR);

        skinData.put("home_more_tag_bg_color", "#F2F2F2");
        skinData.put("more_tag_title_text_color", TEXT_COLOR_3);
        skinData.put("more_tag_btn_normal_bg_color", WHITE_COLOR);
        skinData.put("more_tag_btn_selected_bg_color", THEME_COLOR);
        skinData.put("more_tag_btn_text_normal_color", TEXT_COLOR_2);
        skinData.put("more_tag_btn_text_selected_color", WHITE_COLOR);

        skinData.put("home_more_gradient_end_color", WHITE_COLOR);

        skinData.put("mine_head_bg_mark_color", "#33000000");
        skinData.put("mine_head_text_color", WHITE_COLOR);

        skinData.put("btm_tab_color", TEXT_COLOR_2);
        skinData.put("btm_tab_selected_color", THEME_COLOR);

        skinData.put("home_sign_title_text_color", TEXT_COLOR_1);
        skinData.put("home_sign_date_text_color", TEXT_COLOR_3);
        skinData.put("home_sign_bg_color", "#F5F5F5");

        skinData.put("icon_back_color", TEXT_COLOR_3);
        skinData.put("icon_close_color", TEXT_COLOR_3);
        skinData.put("icon_search_color", TEXT_COLOR_3);
        skinData.put("icon_more_tag_color", TEXT_COLOR_3);


        // Alpha values are stored as strings as well; "1" is full opacity for the home core grid
        // and the search bar coin and message icons.
        skinData.put("alpha_home_core", "1");
        skinData.put("alpha_search_bar_coin", "1");
        skinData.put("alpha_search_bar_message", "1");

        // drawables
        skinData.put("btm_tab_video", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_main_video_normal));
        skinData.put("btm_tab_image", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_main_image_normal));
        // The dynamic tab key takes the community icon resources, both here and in its selected
        // variant.
        skinData.put("btm_tab_dynamic", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_main_community_normal));
        skinData.put("btm_tab_ringtone", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_main_ring_normal));
        skinData.put("btm_tab_myself", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_main_mine_normal));

        // Selected variants insert selected_ after btm_tab_, so each of the five tabs (video,
        // image, dynamic, ringtone, myself) has one normal key and one selected key.
        skinData.put("btm_tab_selected_video", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_main_video_selected));
        skinData.put("btm_tab_selected_image", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_main_image_selected));
        skinData.put("btm_tab_selected_dynamic", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_main_community_selected));
        skinData.put("btm_tab_selected_ringtone", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_main_ring_selected));
        skinData.put("btm_tab_selected_myself", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_main_mine_selected));

        skinData.put("home_core_topic", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_home_core_grid_topic));
        // The original key is backed by the origin grid icon resource.
        skinData.put("home_core_original", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_home_core_grid_origin));
        skinData.put("home_core_album", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_home_core_grid_album));
        skinData.put("home_core_circles", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_home_core_grid_circles));
        skinData.put("home_core_category", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_home_core_grid_category));

        // The coin key takes the shop icon and the message key the message icon from the main
        // title bar resources.
        skinData.put("search_bar_coin", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_main_title_shop));
        skinData.put("search_bar_message", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_main_title_message));

        skinData.put("set_wallpaper", SkinUtils.getDrawableById(R.drawable.wallpaperdd_icon_photo_detail_set_wallpaper));

        skinData.put("head_mine_bg", SkinUtils.getDrawableById(R.drawable.wallpaperdd_user_detail_default_bg));
        // head_mine_bg and head_myself_bg are both backed by the same default user background, so
        // either key yields the same image.
        skinData.put("head_myself_bg", SkinUtils.getDrawableById(R.drawable.wallpaperdd_user_detail_default_bg));

        // A fresh SkinData is built on every call, so its drawables are looked up again each time.
        return skinData;
    }
}
