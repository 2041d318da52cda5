/*
 * Conversion helpers for the wallpaper app. Basic type conversions are passed to the common
 * ConvertUtils. The class also formats large counts and turns server media or posts into display
 * data. It can also collect image paths from a list, for making a video from images.
 */
package com.soldaren.wallpaper.utils;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.model.WallpaperData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 壁纸的类型转换：基本类型交给 common 的 ConvertUtils，另有计数显示和数据列表的转换
 */
public class ConvertUtils {

    private ConvertUtils() {
    }

    public static int convertToInt(Object value, int defaultValue) {
        return com.soldaren.common.utils.ConvertUtils.convertToInt(value, defaultValue);
    }

    public static float convertToFloat(Object value, float defaultValue) {
        return com.soldaren.common.utils.ConvertUtils.convertToFloat(value, defaultValue);
    }

    public static boolean convertToBoolean(Object value, boolean defaultValue) {
        return com.soldaren.common.utils.ConvertUtils.convertToBoolean(value, defaultValue);
    }

    public static String convertToString(Object value, String defaultValue) {
        return com.soldaren.common.utils.ConvertUtils.convertToString(value, defaultValue);
    }

    /**
     * 计数显示：不足1万原样显示，1万及以上以w为单位保留一位小数（舍去），如 12345 -> 1.2w，20000 -> 2w
     */
    public static String convertToWCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // tenth is the count in thousands, cut down. 12345 gives 12, so "1.2w". 20000 gives 20, so
        // "2w". 99999 gives 99, so "9.9w", with no rounding up. Locale.US keeps the decimal mark
        // as a dot.
        int tenth = count / 1000;
        if (tenth % 10 == 0) {
            return (tenth / 10) + "w";
        }
        return String.format(Locale.US, "%d.%dw", tenth / 10, tenth % 10);
    }

    /**
     * 服务端的媒体数据转为列表展示用的壁纸或视频数据
     */
    public static List<BaseData> convertToBaseDataList(List<MediaData> mediaList) {
        // A null list gives an empty list, and null entries are skipped.
        List<BaseData> list = new ArrayList<>();
        if (mediaList != null) {
            for (MediaData media : mediaList) {
                if (media != null) {
                    list.add(media.convertToBaseData());
                }
            }
        }
        return list;
    }

    /**
     * 帖子里的资源（图片、视频）作为媒体数据，帖子没有资源时返回帖子本身
     */
    public static BaseData convertPostToMedia(PostData post) {
        // Only the first media item is used. With no usable media, the post itself is returned.
        if (post == null || post.getMedia() == null || post.getMedia().isEmpty() || post.getMedia().get(0) == null) {
            return post;
        }
        return post.getMedia().get(0).convertToBaseData();
    }

    /**
     * 列表中的图片转为图片生成视频用的图片地址（本地文件优先），最多maxSize张
     */
    public static List<String> convertToSlideDataList(MelnodexList<?> list, int maxSize) {
        // Copies every item into a plain list so the overload below can apply the filter. The size
        // limit is applied after this copy.
        List<Object> items = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.getListSize(); i++) {
                items.add(list.getListData(i));
            }
        }
        return convertToSlideDataList(items, maxSize);
    }

    public static List<String> convertToSlideDataList(List<?> list, int maxSize) {
        List<String> images = new ArrayList<>();
        if (list == null) {
            return images;
        }
        for (Object item : list) {
            // A maxSize of 0 or less gives an empty list.
            if (images.size() >= maxSize) {
                break;
            }
            String path = null;
            if (item instanceof WallpaperData) {
                WallpaperData data = (WallpaperData) item;
                // The local file is used only if it exists on disk. Otherwise the remote URL is
                // used.
                path = FileUtils.fileExists(data.localPath) ? data.localPath : data.url;
            } else if (item instanceof String) {
                path = (String) item;
            }
            // 只取图片，视频等其它数据跳过
            if (!StringUtils.isEmpty(path)) {
                images.add(path);
            }
        }
        return images;
    }
}
