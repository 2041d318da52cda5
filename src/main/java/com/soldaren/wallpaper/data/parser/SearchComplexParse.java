/*
 * Parses a search response into a SearchComplexData with up to six result groups: topics, circle
 * tags, pictures, videos, users and posts, each converted from the hit field of its section. Users
 * are checked against the signed-in user's attention list to mark follows. Videos are flagged
 * because they use the same MediaData type as pictures.
 */
package com.soldaren.wallpaper.data.parser;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.wallpaper.list.UserAttentionList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.model.SearchComplexData;
import com.soldaren.wallpaper.model.UserAttentionData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.topic.TopicCollData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索接口返回数据解析
 */

public class SearchComplexParse implements IParseByJson<SearchComplexData> {
    @Override
    public SearchComplexData parse(JSONObject rootObj) {
        return null;
    }

    @Override
    public SearchComplexData parse(String resString) {
        if (resString == null) {
            return null;
        }
        SearchComplexData results = new SearchComplexData();
        try {
            JSONObject rootObj = new JSONObject(resString);
            int errCode = JsonUtils.getInt(rootObj, "err");
            // Only err 501 rejects the response; any other code falls through and is parsed as if
            // it were success.
            if (errCode == 501) {
                return null;
            }
            JSONObject data = JsonUtils.getJsonObject(rootObj, "data");
            // A missing data object gives an empty, non-null result, which callers can tell apart
            // from the null returned for 501.
            if (data == null) {
                return results;
            }
            // For topics, circles and pictures, the converted list is stored even when it is null.
            JSONObject topicObj = JsonUtils.getJsonObject(data, "topiclist");
            if (topicObj != null) {
                MyArrayList<TopicCollData> topic = GsonUtils.jsonToMyList(JsonUtils.getString(topicObj, "hit"), TopicCollData.class);
                results.setTopics(topic);
            }
            JSONObject circlesObj = JsonUtils.getJsonObject(data, "circles_tags");
            if (circlesObj != null) {
                MyArrayList<CirclesData> circles = GsonUtils.jsonToMyList(JsonUtils.getString(circlesObj, "hit"), CirclesData.class);
                results.setCircles(circles);
            }
            JSONObject picObj = JsonUtils.getJsonObject(data, "pic");
            if (picObj != null) {
                MyArrayList<MediaData> pic = GsonUtils.jsonToMyList(JsonUtils.getString(picObj, "hit"), MediaData.class);
                results.setPics(pic);
            }
            JSONObject videoObj = JsonUtils.getJsonObject(data, "video");
            if (videoObj != null) {
                MyArrayList<MediaData> video = GsonUtils.jsonToMyList(JsonUtils.getString(videoObj, "hit"), MediaData.class);
                if (video != null) {
                    // Pictures and videos share MediaData, so setVideo(1) on each entry is what
                    // marks it as a video in the result.
                    for (MediaData media : video) {
                        media.setVideo(1);
                    }
                    results.setVideos(video);
                }
            }

            JSONObject userObj = JsonUtils.getJsonObject(data, "user");
            if (userObj != null) {
                MyArrayList<UserAttentionData> authors = GsonUtils.jsonToMyList(JsonUtils.getString(userObj, "hit"), UserAttentionData.class);
                // Follow flags are set only when a user is signed in; otherwise authors keep
                // whatever is_followee value came from the JSON.
                UserData userData = WallpaperLoginUtils.getInstance().getUserData();
                if (userData != null && authors != null) {
                    // The attention list is fetched with 1, the user's suid and utoken. Each
                    // non-null author whose suid it reports as followed gets is_followee set to
                    // true, and none are set false here.
                    UserAttentionList userAttentionList = WallpaperListManager.getInstance().getUserAttentionList(1,
                            userData.getSuid(), userData.getUtoken());
                    for (UserAttentionData author : authors) {
                        if (author != null && userAttentionList.isAttention(author.getSuid())) {
                            author.setIs_followee(true);
                        }
                    }
                }
                results.setAuthors(authors);
            }
            JSONObject postObj = JsonUtils.getJsonObject(data, "post");
            if (postObj != null) {
                MyArrayList<PostData> post = GsonUtils.jsonToMyList(JsonUtils.getString(postObj, "hit"), PostData.class);
                // Posts are stored only when the list is non-empty, and this is the only group
                // that copies hasmore onto its list.
                if (post != null && post.size() > 0) {
                    post.hasMore = JsonUtils.getBoolean(postObj, "hasmore");
                    results.setPosts(post);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return results;
    }

    @Override
    public String serialize(SearchComplexData data) {
        return null;
    }
}
