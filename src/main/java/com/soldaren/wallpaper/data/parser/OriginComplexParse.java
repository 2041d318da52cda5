/*
 * Static parser that reads an original-content response and returns an OriginData carrying only
 * its author list.
 */
package com.soldaren.wallpaper.data.parser;

import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.model.OriginData;
import com.soldaren.wallpaper.model.UserData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据转换类：原创数据
 */
public class OriginComplexParse {

    /**
     * 根据接口解析多种类型数据
     *
     * @param json 内容
     * @return OriginData
     * @see com.soldaren.wallpaper.model.OriginData
     */
    public static OriginData parse(String json) {
        // Null or empty input, a nonzero err, a missing data object or unparsable JSON each return
        // null.
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            OriginData data = new OriginData();
            JSONObject comObj = new JSONObject(json);

            int errCode = JsonUtils.getInt(comObj, "err");
            if (errCode != 0) {
                return null;
            }
            JSONObject botObj = JsonUtils.getJsonObject(comObj, "data");
            if (botObj == null) {
                return null;
            }

            //作者
            JSONObject topObj = JsonUtils.getJsonObject(botObj, "author");
            // Authors are read from data.author.author, taken as a string and converted by Gson
            // into a list of UserData.
            data.setAuthors(GsonUtils.jsonToList(JsonUtils.getString(topObj, "author"), UserData.class));


            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
