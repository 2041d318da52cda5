/*
 * Helpers for the unpacked skin directory. checkSkinSafe validates the directory layout and parses
 * the config file into SkinData. getPath, getSkinPath and getDrawableById build the paths and
 * config values that other skin code looks up. The state-list helpers build selected/pressed
 * variants, and getTargetDpi buckets the screen density used to scale skin images.
 */
package com.soldaren.common.skin.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.soldaren.common.skin.SkinConfig;
import com.soldaren.common.skin.SkinData;
import com.soldaren.common.skin.SkinException;
import com.soldaren.common.skin.SkinManager;
import com.soldaren.common.utils.FileUtils;

import java.io.File;

/**
 * 皮肤目录的格式（即皮肤 zip 解压后的内容）：
 * <pre>
 *   &lt;skinPath&gt;/config.tmp        皮肤配置，SkinData 的 JSON
 *   &lt;skinPath&gt;/icon/&lt;name&gt;.png    皮肤图像，按 480dpi 绘制
 * </pre>
 */
public class SkinUtils {

    private static final String ICON_SUFFIX = ".png";

    private SkinUtils() {
    }

    /**
     * 校验皮肤目录并解析配置
     *
     * @param path 皮肤目录
     * @return 解析出的皮肤数据
     * @throws SkinException 目录、配置或图标目录缺失，配置为空或无法解析，版本过低
     */
    public static SkinData checkSkinSafe(String path) throws SkinException {
        // Checks run in this order and the first failure throws, so each problem gets its own
        // SkinException code: empty path, missing directory, missing config, missing icon
        // directory, empty config, unparseable config, old version.
        if (TextUtils.isEmpty(path)) {
            throw SkinException.create(SkinException.SKIN_PATH_EMPTY, "skin path is empty");
        }
        File dir = new File(path);
        if (!dir.isDirectory()) {
            throw SkinException.create(SkinException.SKIN_PATH_NO_FIND, "skin path not found: " + path);
        }
        File config = new File(dir, SkinConfig.SKIN_CONFIG_NAME);
        if (!config.isFile()) {
            throw SkinException.create(SkinException.SKIN_CONFIG_NO_FIND, "skin config not found: " + config);
        }
        if (!new File(dir, SkinConfig.SKIN_ICON_DIR).isDirectory()) {
            throw SkinException.create(SkinException.SKIN_ICON_DIR_NO_FIND, "skin icon dir not found: " + path);
        }
        String json = FileUtils.readString(config);
        // A config that is only whitespace counts as empty.
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(json.trim())) {
            throw SkinException.create(SkinException.SKIN_CONFIG_EMPTY, "skin config is empty: " + config);
        }
        SkinData skinData;
        try {
            // Any parse failure is rethrown as SKIN_CONFIG_SERIALIZED with the original exception.
            // JSON that is a literal null parses to null and is caught by the next check.
            skinData = new Gson().fromJson(json, SkinData.class);
        } catch (Exception e) {
            throw SkinException.create(SkinException.SKIN_CONFIG_SERIALIZED, e);
        }
        if (skinData == null) {
            throw SkinException.create(SkinException.SKIN_CONFIG_SERIALIZED, "skin config is null: " + config);
        }
        // A skin whose version equals SkinManager.SKIN_VERSION or is higher passes; only lower
        // versions are rejected.
        if (skinData.getVersion() < SkinManager.SKIN_VERSION) {
            throw SkinException.create(SkinException.SKIN_VERSION_LOW,
                    "skin version " + skinData.getVersion() + " < " + SkinManager.SKIN_VERSION);
        }
        return skinData;
    }

    /**
     * 皮肤目录下图像的路径：&lt;skinPath&gt;/icon/&lt;name&gt;.png
     */
    public static String getPath(String skinPath, String name) {
        // For example, skinPath /s and name bg give /s, then the SkinConfig.SKIN_ICON_DIR name,
        // then bg.png, joined by the platform separator.
        return skinPath + File.separator + SkinConfig.SKIN_ICON_DIR + File.separator + name + ICON_SUFFIX;
    }

    /**
     * 名为 name 的皮肤的目录，位于 SkinManager 设置的皮肤根目录下
     */
    public static String getSkinPath(String name) {
        // The result is a child of SkinManager's skin root, named after the skin.
        return new File(SkinManager.getInstance().getSkinPath(), name).getPath();
    }

    /**
     * 本地资源 id 的配置值，例如 "id#2131099700"
     */
    public static String getDrawableById(int resId) {
        // Prepends the SkinConfig.LOCAL_RES_ID prefix to the numeric id.
        return SkinConfig.LOCAL_RES_ID + resId;
    }

    /**
     * 选中（或按下）时用 selected，其它时候用 normal；为 null 的一项不加入
     */
    public static StateListDrawable getStateListDrawable(Drawable normal, Drawable selected) {
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so normal has to be added last. If both arguments are null, the result has no
        // states.
        StateListDrawable drawable = new StateListDrawable();
        if (selected != null) {
            drawable.addState(new int[]{android.R.attr.state_selected}, selected);
            drawable.addState(new int[]{android.R.attr.state_pressed}, selected);
        }
        if (normal != null) {
            drawable.addState(new int[]{}, normal);
        }
        return drawable;
    }

    public static ColorStateList getColorStateList(int normal, int selected) {
        // Same rule as getStateListDrawable: the catch-all empty state comes last, so selected and
        // pressed both resolve to selected.
        int[][] states = {{android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}};
        return new ColorStateList(states, new int[]{selected, selected, normal});
    }

    /**
     * 把屏幕密度归到标准档位（160/240/320/480/640），皮肤图像按该档位相对 480dpi 缩放
     */
    public static int getTargetDpi(int srcDpi) {
        // Each density is rounded up to the next bucket. For example, 120 gives 160, 400 gives
        // 480, 480 stays 480, and anything above 480, such as 560, gives 640.
        if (srcDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return DisplayMetrics.DENSITY_MEDIUM;
        } else if (srcDpi <= DisplayMetrics.DENSITY_HIGH) {
            return DisplayMetrics.DENSITY_HIGH;
        } else if (srcDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return DisplayMetrics.DENSITY_XHIGH;
        } else if (srcDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return DisplayMetrics.DENSITY_XXHIGH;
        }
        return DisplayMetrics.DENSITY_XXXHIGH;
    }
}
