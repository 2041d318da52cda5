/*
 * Helpers that read and update a RouteInfo record: its ModelRecord entries keyed by name, its
 * DetectResult stats, its integer category tags and its derived category and type. Name lookups
 * never return null; they fall back to a detached placeholder, so selectModel and computeCategory
 * test flags directly. updateCategory runs computeCategory before overriding type from startId and
 * endId, and shouldReport relies on that. addCategory keeps tags free of duplicates, and
 * pickCategory reduces them to one code by a fixed priority.
 */
package alnezo;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

public class ReportRecordUtil {
    private static final String TAG = "ig";

    /**
     * 合并详单中的记录：同名记录则更新，否则添加一份副本
     */
    public static void mergeRecord(RouteInfo info, ModelRecord record) {
        // Matching is by exact name, and only the first matching entry is updated. info.points
        // must be non-null.
        if (record == null || TextUtils.isEmpty(record.name) || info == null) {
            return;
        }
        boolean bFound = false;
        for (ModelRecord item : info.points) {
            if (item == null || TextUtils.isEmpty(item.name)) {
                continue;
            }
            if (record.name.equals(item.name)) {
                item.type = record.type;
                item.score = record.score;
                item.state = record.state;
                item.blocked = record.blocked;
                item.groupId = record.groupId;
                item.address = record.address;
                item.name = record.name;
                bFound = true;
                break;
            }
        }
        if (!bFound) {
            //拷贝一份记录再加入，避免与传入对象共享引用
            info.points.add(new ModelRecord(record));
        }
    }

    /**
     * 返回模型详单中对于当前号码选中的模型记录
     *
     * @param geoDetailInfo 详单
     * @return 当前选定的的模型记录
     */
    public static ModelRecord selectModel(RouteInfo geoDetailInfo) {
        // Starts from the entry named by ModelPaths.getModelFilePath(); if it is neither available
        // nor closed, it is returned. Otherwise a blocked "fraudmodel.bin" entry wins, then an
        // "nbmodel.bin" entry that is not available. If neither qualifies, or the record is null,
        // a new default record named after the model path is returned.
        ModelRecord model;
        if (geoDetailInfo != null) {
            model = findModel(geoDetailInfo);
            if (model.isAvailable() || model.isClosed()) {
                model = findModelByName(geoDetailInfo, "fraudmodel.bin");
                if (model.blocked) {
                    return model;
                } else {
                    model = findModelByName(geoDetailInfo, "nbmodel.bin");
                    if (!model.isAvailable()) {
                        return model;
                    }
                }
            } else {
                return model;
            }
        }
        // 没有选中的模型，则返回一个默认的模型记录
        return new ModelRecord(ModelPaths.getModelFilePath(), 0, 0, -1, false, 0, "", 0);
    }

    /**
     * 获取号码的查询属性信息
     */
    public static DetectResult getStats(RouteInfo geoDetailInfo) {
        // Still returns null when the record exists but its info field is null.
        return geoDetailInfo != null ? geoDetailInfo.info
                : new DetectResult();
    }

    /**
     * Type starts as the category and is overridden by startId. -1 keeps it; 30 or below gives 1;
     * 45 with endId 10–500 gives 5; 46 or 47 with endId 10–500 gives 2. At 50 or above, 70 with
     * endId 10–500 gives 4 and anything else gives 3. Other cases, e.g. 40 or 48, keep the
     * category. Example: startId 70 with endId 600 gives 3.
     */
    public static void updateCategory(RouteInfo geoDetailInfo) {
        if (geoDetailInfo == null) {
            return;
        }
        geoDetailInfo.category = computeCategory(geoDetailInfo);
        // The category is mirrored as a string under "category_local" only when extras exists.
        if (geoDetailInfo.extras != null) {
            geoDetailInfo.extras.put("category_local", String.valueOf(geoDetailInfo.category));
        }
        geoDetailInfo.type = geoDetailInfo.category;
        if (geoDetailInfo.startId != -1) {
            if (geoDetailInfo.startId <= 30) {
                geoDetailInfo.type = 1;
            } else if (geoDetailInfo.startId == 45 && geoDetailInfo.endId >= 10
                    && geoDetailInfo.endId <= 500) {
                geoDetailInfo.type = 5;
            } else if ((geoDetailInfo.startId == 46 || geoDetailInfo.startId == 47)
                    && geoDetailInfo.endId >= 10
                    && geoDetailInfo.endId <= 500) {
                geoDetailInfo.type = 2;
            } else if (geoDetailInfo.startId >= 50) {
                if (geoDetailInfo.startId == 70
                        && geoDetailInfo.endId >= 10
                        && geoDetailInfo.endId <= 500) {
                    geoDetailInfo.type = 4;
                } else {
                    geoDetailInfo.type = 3;
                }
            }
        }
    }

    public static boolean shouldReport(RouteInfo geoDetailInfo) {
        // The record must be non-null: updateCategory returns early on null, but type is read
        // here. Types 2 and above count as reportable.
        updateCategory(geoDetailInfo);
        return geoDetailInfo.type > 1;
    }

    public static void applyLevelDesp(RouteInfo requestValue) {
        String levelDesp = extractLevelDesp(requestValue);
        if (TextUtils.isEmpty(levelDesp)) {
            return;
        }
        requestValue.note = levelDesp;
    }

    /**
     * Returns false without changes when the stats allow the number or the main model entry is
     * available or closed. Otherwise it adds tag 1 when only the model blocked, 2 when only the
     * stats pseudo-blocked, 3 when both did and nothing when neither did. It returns true in each
     * of these cases.
     */
    public static boolean applyModelCategory(RouteInfo geoDetailInfo) {
        DetectResult stats = getStats(geoDetailInfo);
        if (stats.isAllowed()) {
            return false;
        }
        ModelRecord model = findModel(geoDetailInfo);
        if (model.isAvailable() || model.isClosed()) {
            return false;
        }

        int category = 0;
        boolean statBlocked = stats.pseudoBlocked;
        boolean modelBlocked = model.blocked;
        if (modelBlocked && !statBlocked) {
            category = 1;
        } else if (statBlocked && !modelBlocked) {
            category = 2;
        } else if (statBlocked && modelBlocked) {
            category = 3;
        }
        if (category != 0) {
            addCategory(geoDetailInfo, category);
        }
        return true;
    }

    public static int getCategoryCode(RouteInfo geoDetailInfo) {
        return pickCategory(geoDetailInfo.tags);
    }

    /**
     * The first hit wins: a level in stats gives 1, pseudo-blocking gives 3, tag 7 or 12 gives 4
     * and tag 5 gives 6. After that, an unavailable main model of type 20, 46, or 70/80 gives 1, 2
     * or 3. Otherwise the result is 0.
     */
    private static int computeCategory(RouteInfo geoDetailInfo) {
        DetectResult stats = getStats(geoDetailInfo);
        if (stats.hasLevel) {
            return 1;
        }
        if (stats.pseudoBlocked) {
            return 3;
        }
        if (geoDetailInfo.tags != null && !geoDetailInfo.tags.isEmpty()) {
            if (containsAnyCategory(geoDetailInfo, new int[]{7, 12})) {
                return 4;
            }
            if (containsAnyCategory(geoDetailInfo, new int[]{5})) {
                return 6;
            }
        }
        ModelRecord model = findModel(geoDetailInfo);
        if (model != null && !model.isAvailable() && model.type == 20) {
            return 1;
        }
        if (model != null && !model.isAvailable() && model.type == 46) {
            return 2;
        }
        if (model != null && !model.isAvailable() && (model.type == 70 || model.type == 80)) {
            return 3;
        }

        return 0;
    }

    /**
     * Parses params "level_desp" as JSON and returns its "rd" value. If parsing fails or "rd" is
     * missing, getString throws and the raw string is returned; an empty "rd" gives null.
     * {"rd":"x"} gives x, and plain text comes back as is.
     */
    private static String extractLevelDesp(RouteInfo geoDetailInfo) {
        if (geoDetailInfo.params == null) {
            return null;
        }
        String levelDesp = geoDetailInfo.params.get("level_desp");
        if (TextUtils.isEmpty(levelDesp)) {
            return null;
        }
        String ret = null;
        try {
            JSONObject json = new JSONObject(levelDesp);
            ret = json.getString("rd");
            if (!TextUtils.isEmpty(ret)) {
                return ret;
            }
        } catch (Exception e) {
            return levelDesp;
        }
        return null;
    }

    public static void appendAttr(RouteInfo geoDetailInfo, String attr) {
        // Joins with "&"; a null or empty title becomes just attr.
        if (!TextUtils.isEmpty(geoDetailInfo.title)) {
            geoDetailInfo.title = geoDetailInfo.title + "&" + attr;
        } else {
            geoDetailInfo.title = attr;
        }
    }

    public static void prependAttr(RouteInfo geoDetailInfo, String attr) {
        // title must be non-null. The check is a substring test, so attr "ab" is skipped for title
        // "xaby".
        if (geoDetailInfo.title.contains(attr)) {
            return;
        }
        if (!TextUtils.isEmpty(geoDetailInfo.title)) {
            geoDetailInfo.title = attr + "&" + geoDetailInfo.title;
        } else {
            geoDetailInfo.title = attr;
        }
    }

    public static ModelRecord findModel(RouteInfo geoDetailInfo) {
        return findModelByName(geoDetailInfo, ModelPaths.getModelFilePath());
    }

    public static ModelRecord findModelByName(
            RouteInfo geoDetailInfo, String modelName) {
        // The placeholder is a new object on each call and is never added to points, so changes
        // made to it are lost.
        if (TextUtils.isEmpty(modelName) || geoDetailInfo == null) {
            return new ModelRecord("", 0, 0, 0, false, 0, "", 0);
        }
        ModelRecord model = null;
        for (ModelRecord geoPoint : geoDetailInfo.points) {
            if (geoPoint == null || TextUtils.isEmpty(geoPoint.name)) {
                continue;
            }
            if (geoPoint.name.equals(modelName)) {
                model = geoPoint;
                break;
            }
        }
        if (model == null) {
            model = new ModelRecord("", 0, 0, 0, false, 0, "",
                    0);
        }
        return model;
    }

    public static void appendExtra(RouteInfo record, String info) {
        if (!TextUtils.isEmpty(record.extra)) {
            record.extra = record.extra + "&" + info;
        } else {
            record.extra = info;
        }
    }

    public static void setStats(RouteInfo record,
                                DetectResult stats) {
        if (record != null) {
            record.info = stats;
        }
    }

    public static void addCategory(RouteInfo record, int category) {
        if (record == null) {
            return;
        }
        // tags must be non-null; equals compares values after boxing, so a category already
        // present is not added again.
        for (Integer item : record.tags) {
            if (item.equals(category)) {
                return;
            }
        }
        record.tags.add(category);
    }

    public static boolean containsAnyCategory(
            RouteInfo record, int[] categories) {
        for (Integer item : record.tags) {
            for (int category : categories) {
                // The Integer is unboxed, so values are compared, not references.
                if (item == category) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void applyInfo(RouteInfo record,
                                 LoadOutput requestValue) {
        record.startId = requestValue.getStartId();
        record.endId = requestValue.getEndId();
        record.code = requestValue.getCode();
        record.maxCount = requestValue.getMaxCount();
        // A null params in the request keeps the record's existing params.
        if (requestValue.getParams() != null) {
            record.params = requestValue.getParams();
        }
    }

    public static void applyResult(
            CheckedCallRequest logValue,
            RouteInfo geoDetailInfo) {
        applyModelCategory(geoDetailInfo);

        // Tag 4 is added whenever the holder's result for the call source is anything other than
        // 1.
        if (WifiInfoHolder.getInstance().getRssiForSsid(logValue.source) != 1) {
            addCategory(geoDetailInfo, 4);
        }
    }

    public static int pickCategory(List<Integer> tags) {
        // The first priority value present in tags wins, whatever the tag order: [4, 1, 12] gives
        // 12, and tags holding none of these give 0. A null element reached during the scan throws
        // on unboxing, and the catch turns that into 0.
        int[] priority = new int[]{5, 12, 1, 3, 2, 4};
        try {
            if (tags == null || tags.isEmpty()) {
                return 0;
            }
            for (int item : priority) {
                for (Integer tag : tags) {
                    if (item == tag) {
                        return item;
                    }
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

}
