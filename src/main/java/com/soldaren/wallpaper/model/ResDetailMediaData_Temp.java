/*
 * Carries a media detail record with counts, links, text lists, labels, the uploader, hot
 * comments, a topic list and circle tags, and turns it into a MediaData through
 * convertToMediaData. That method hands every field across one to one, renaming only commentnum.
 * Circle tags go through getCirclesTagList first, so only usable tags reach the result. The
 * getters and setters are plain field access with no checks or defaults, and the object holds no
 * state beyond its fields.
 */
package com.soldaren.wallpaper.model;

import com.soldaren.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ResDetailMediaData_Temp {
    private int id;
    private String date;
    private String url;
    private String watermark_url; // 水印地址
    private String thumb;
    private int diss;
    private int down;
    private boolean original; // 是否原创，true/false
    private int share;
    private int video;
    private List<String> intro;
    private int praise; // 赞 
    private int commentnum;
    private int view;
    private List<String> labels;
    private SimpleUserData user;
    private List<CommentData> hotcmt;
    private MediaData.TopicListBean topic_list;
    private List<CirclesData> circles_tags;

    public ResDetailMediaData_Temp() {

    }

    // 只保留 id 有效且名称非空的圈子标签
    private List<CirclesData> getCirclesTagList() {
        // Returns null, not an empty list, both when circles_tags is null and when no entry passes
        // the filter, so MediaData receives null in either case.
        if (circles_tags == null) {
            return null;
        }
        List<CirclesData> list = null;
        for (CirclesData data : circles_tags) {
            // An entry is skipped when it is null, when its id is zero or negative, or when
            // StringUtils.isEmpty reports its name empty; for example [{id 5, name A}, {id 0, name
            // B}, null] yields a list holding only the first entry.
            if (data == null || data.getId() <= 0 || StringUtils.isEmpty(data.getName())) {
                continue;
            }
            // The list is created only when the first entry is kept, which is why an input whose
            // entries are all filtered out returns null.
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(data);
        }
        return list;
    }

    /**
     * Builds a fresh MediaData on each call without changing this object, so it can be called more
     * than once.
     */
    public MediaData convertToMediaData() {
        MediaData data = new MediaData();
        data.setId(id);
        // The count stored here as commentnum goes to MediaData's comment setter; the other fields
        // keep the same names on both sides.
        data.setComment(commentnum);
        data.setPraise(praise);
        data.setDiss(diss);
        data.setShare(share);
        data.setView(view);
        data.setThumb(thumb);
        data.setUrl(url);
        data.setWatermark_url(watermark_url);
        data.setVideo(video);
        data.setDate(date);
        data.setUser(user);
        data.setIntro(intro);
        data.setLabels(labels);
        data.setHotcmt(hotcmt);
        data.setTopic_list(topic_list);
        data.setOriginal(original);
        data.setDown(down);
        // Circle tags are the one field filtered rather than passed straight across.
        data.setCircles_tags(getCirclesTagList());
        return data;
    }

    public List<CirclesData> getCircles_tags() {
        return circles_tags;
    }

    public int getCommentnum() {
        return commentnum;
    }

    public String getDate() {
        return date;
    }

    public int getDiss() {
        return diss;
    }

    public int getDown() {
        return down;
    }

    public List<CommentData> getHotcmt() {
        return hotcmt;
    }

    public int getId() {
        return id;
    }

    public List<String> getIntro() {
        return intro;
    }

    public List<String> getLabels() {
        return labels;
    }

    public int getPraise() {
        return praise;
    }

    public int getShare() {
        return share;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public SimpleUserData getUser() {
        return user;
    }

    public int getVideo() {
        return video;
    }

    public int getView() {
        return view;
    }

    public void setCircles_tags(List<CirclesData> circles_tags) {
        this.circles_tags = circles_tags;
    }

    public void setCommentnum(int commentnum) {
        this.commentnum = commentnum;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDiss(int diss) {
        this.diss = diss;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public void setHotcmt(List<CommentData> hotcmt) {
        this.hotcmt = hotcmt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntro(List<String> intro) {
        this.intro = intro;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(SimpleUserData user) {
        this.user = user;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public void setView(int view) {
        this.view = view;
    }
}
