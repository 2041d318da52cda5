/*
 * Turns skin config values, read by name through SkinData.getConfig, into Android colors,
 * drawables and ColorStateLists for the skin handlers. A value starting with "id#" is treated as
 * an app resource id. Color values are otherwise parsed as hex, with or without a leading "#", and
 * image values are treated as file paths that are decoded, scaled to the screen density and cached
 * in SkinDrawableCache. Some names are composite: getBackgroundDrawable and getTextColorStateList
 * read a second, related key to build state-dependent results. Bad or missing colors become 0,
 * which is transparent black, and missing images become null.
 */
package com.soldaren.common.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.skin.utils.SkinUtils;
import com.soldaren.common.ui.view.round.RoundButtonDrawable;
import com.soldaren.common.utils.BitmapUtils;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.FileUtils;

public class SkinResHelper {

    private static final String TAG = SkinResHelper.class.getSimpleName();

    // 解析 "id#" 前缀之后的资源 id
    private static int getResId(String resId) {
        // Callers only pass values that start with "id#"; substring(3) removes that
        // three-character prefix, so "id#123" gives "123" for conversion.
        return ConvertUtils.convertToInt(resId.substring(3), 0);
    }

    /**
     * The stored string is converted to a float, so an entry "0.6" gives 0.6f.
     */
    public static float getAlpha(SkinData skinData, String name) {
        String op = skinData.getConfig(name);
        return ConvertUtils.convertToFloat(op, 0.0f);
    }

    /**
     * A missing or unparseable color gives 0, so the drawable is fully transparent.
     */
    public static Drawable getBackgroundColor(SkinData skinData, String resName) {
        String color = skinData.getConfig(resName);
        return new ColorDrawable(getColor(color));
    }

    /**
     * 获取皮肤数据中的元素
     *
     * @param skinData 皮肤数据
     * @param resName  皮肤信息中的元素名字
     * @return 图像资源
     */
    public static Drawable getBackgroundDrawable(SkinData skinData, String resName) {
        // Each bottom-tab name selects its normal image and the matching btm_tab_selected_* image
        // for a state list.
        if ("btm_tab_video".equals(resName)) {
            return getStateListDrawable(skinData, "btm_tab_video", "btm_tab_selected_video");
        }

        if ("btm_tab_image".equals(resName)) {
            return getStateListDrawable(skinData, "btm_tab_image", "btm_tab_selected_image");
        }

        if ("btm_tab_dynamic".equals(resName)) {
            return getStateListDrawable(skinData, "btm_tab_dynamic", "btm_tab_selected_dynamic");
        }

        if ("btm_tab_ringtone".equals(resName)) {
            return getStateListDrawable(skinData, "btm_tab_ringtone", "btm_tab_selected_ringtone");
        }

        if("btm_tab_myself".equals(resName)){
            return getStateListDrawable(skinData, "btm_tab_myself", "btm_tab_selected_myself");
        }

        // The gradient runs from fully transparent on the left to the configured color on the
        // right.
        if ("home_more_gradient_end_color".equals(resName)) {
            int[] colors = {0x00000000, getColor(skinData.getConfig(resName))};

            return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        }

        // Only the normal key triggers this branch, but the selected color is read as well; both
        // shapes get a 6dp corner radius.
        if ("more_tag_btn_normal_bg_color".equals(resName)) {
            return SkinUtils.getStateListDrawable(
                    getShapeDrawable(getColor(skinData.getConfig("more_tag_btn_normal_bg_color")), (int) DensityUtils.dp2px(6), false),
                    getShapeDrawable(getColor(skinData.getConfig("more_tag_btn_selected_bg_color")), (int) DensityUtils.dp2px(6), false));
        }

        // A corner of 0 skips setCornerRadius, so the shape's rounding depends only on the
        // radiusAdjustBounds flag passed as true.
        if ("search_bg_color".equals(resName)) {
            return getShapeDrawable(getColor(skinData.getConfig("search_bg_color")), 0, true);
        }

        // Any name not listed above returns null, so new background drawables must be added as a
        // branch here.
        return null;
    }

    @ColorInt
    public static int getColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }

        int iColor;
        try {
            DDLog.d(TAG, "getColor path: " + color);
            Context context = BaseApplication.getContext();

            if (color.startsWith("id#")) {
                iColor = ContextCompat.getColor(context, SkinResHelper.getResId(color));
            } else if (color.startsWith("#")) {
                iColor = Color.parseColor(color);
            } else {
                iColor = Color.parseColor("#" + color);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DDLog.e(TAG, "getColor e: " + e.getMessage());
            iColor = 0;
        }
        return iColor;
    }

    /**
     * 获取皮肤中的图像
     *
     * @param skinData 换肤缓存数据
     * @param resName  元素名字
     * @return 当前皮肤中元素对应的 Drawable，如果在当前皮肤中没有，则从默认皮肤中获取
     */
    public static Drawable getDrawable(SkinData skinData, String resName) {
        // When this skin lacks the image and is not the default, the lookup repeats once with the
        // default skin's data under the same name.
        String src = skinData.getConfig(resName);

        Drawable drawable = getDrawable(src);

        if (drawable == null && !skinData.isDefault) {
            SkinData defaultSkinData = SkinManager.getInstance().getDefaultSkinData();
            drawable = getDrawable(defaultSkinData, resName);
        }

        return drawable;
    }


    /**
     * A corner of 0 or less leaves the radius unset, and the color is applied as a single-state
     * ColorStateList.
     */
    public static GradientDrawable getShapeDrawable(@ColorInt int color, int corner, boolean radiusAdjustBounds) {
        RoundButtonDrawable rbd = new RoundButtonDrawable();
        rbd.setIsRadiusAdjustBounds(radiusAdjustBounds);
        if (corner > 0) {
            rbd.setCornerRadius(corner);
        }

        rbd.setBgData(ColorStateList.valueOf(color));
        return rbd;
    }


    /**
     * Both colors pass through getColor, so a missing key gives a transparent ColorDrawable for
     * that state.
     */
    public static StateListDrawable getStateListColor(SkinData skinData, String resNormal, String resSelected) {
        String normalSrc = skinData.getConfig(resNormal);
        String selectedSrc = skinData.getConfig(resSelected);

        Drawable normal_d = new ColorDrawable(getColor(normalSrc));
        Drawable selected_d = new ColorDrawable(getColor(selectedSrc));

        return SkinUtils.getStateListDrawable(normal_d, selected_d);
    }

    /**
     * Unlike getDrawable(SkinData, String), there is no fallback to the default skin here, so
     * either state can be null when the skin lacks that image.
     */
    public static StateListDrawable getStateListDrawable(SkinData skinData, String resNormal, String resSelected) {
        String normalSrc = skinData.getConfig(resNormal);
        String selectedSrc = skinData.getConfig(resSelected);

        Drawable normal_d = getDrawable(normalSrc);
        Drawable selected_d = getDrawable(selectedSrc);

        return SkinUtils.getStateListDrawable(normal_d, selected_d);
    }

    /**
     * Composite names get a two-state list first; every other name gets a single color for all
     * states.
     */
    public static ColorStateList getTextColor(SkinData skinData, String resName) {
        ColorStateList textColorStateList = getTextColorStateList(skinData, resName);
        if (textColorStateList != null) {
            return textColorStateList;
        }

        String color = skinData.getConfig(resName);
        return ColorStateList.valueOf(getColor(color));
    }

    public static ColorStateList getTextColorHint(SkinData skinData, String resName) {
        String color = skinData.getConfig(resName);
        return ColorStateList.valueOf(getColor(color));
    }

    /**
     * The date color is paired with a fixed white, "#FFFFFF", as its second color; any name not
     * listed returns null.
     */
    public static ColorStateList getTextColorStateList(SkinData skinData, String resName) {
        if ("btm_tab_color".equals(resName)) {
            return SkinUtils.getColorStateList(getColor(skinData.getConfig("btm_tab_color")), getColor(skinData.getConfig("btm_tab_selected_color")));
        }
        if ("more_tag_btn_text_normal_color".equals(resName)) {
            return SkinUtils.getColorStateList(getColor(skinData.getConfig("more_tag_btn_text_normal_color")), getColor(skinData.getConfig("more_tag_btn_text_selected_color")));
        }
        if ("home_sign_date_text_color".equals(resName)) {
            return SkinUtils.getColorStateList(getColor(skinData.getConfig("home_sign_date_text_color")), getColor("#FFFFFF"));
        }
        return null;
    }

    /**
     * 获取皮肤数据中的元素
     *
     * @param path 皮肤信息中的元素地址
     * @return 图像资源，如果没有图则返回 null
     */
    public static Drawable getDrawable(String path) {
        // The cache is checked first by path. Only file-based bitmaps are stored, so "id#"
        // drawables are loaded from resources on every call. A missing file, a bitmap that cannot
        // be decoded, or any exception gives null.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Drawable drawable = null;

        try {
            Context context = BaseApplication.getContext();
            SkinDrawableCache skinDrawableCache = SkinDrawableCache.getInstance();
            BitmapDrawable cacheDrawable = skinDrawableCache.getDrawable(path);

            if (cacheDrawable != null) {
                DDLog.d(TAG, "getDrawable from cache path: " + path);
                return cacheDrawable;
            }

            DDLog.d(TAG, "getDrawable from create path: " + path);

            if (path.startsWith("id#")) {
                drawable = ContextCompat.getDrawable(context, SkinResHelper.getResId(path));
            } else {
                if (!FileUtils.fileExists(path)) {
                    return null;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap == null) {
                    return null;
                }

                DisplayMetrics dm = context.getResources().getDisplayMetrics();

                int srcDpi = dm.densityDpi;

                // The scale is targetDpi / 480. For example, a target of 320 gives 0.667, so an
                // image 300px wide becomes about 200px; a target of 480 keeps the original size.
                int targetDpi = SkinUtils.getTargetDpi(srcDpi);

                // 以 480dpi 为基准缩放图像
                float scale = targetDpi / 480.0f;
                DDLog.d(TAG, "srcDpi: " + srcDpi + " targetDpi: " + targetDpi
                        + " scale: " + scale
                        + " width: " + bitmap.getWidth() + " height: " + bitmap.getHeight());
                Bitmap zoomBitmap = BitmapUtils.zoom(bitmap, scale);
                drawable = new BitmapDrawable(context.getResources(), zoomBitmap);
                // The scaled bitmap is cached under the unscaled file path, so later calls return
                // this same scaled drawable.
                skinDrawableCache.putDrawable(path, (BitmapDrawable) drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DDLog.e(TAG, "getDrawable e: " + e.getMessage());
            return null;
        }
        return drawable;
    }
}
