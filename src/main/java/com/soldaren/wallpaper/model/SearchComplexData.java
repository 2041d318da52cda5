/*
 * Groups the results of a combined search into six separate MyArrayList fields: topic collections,
 * posts, pictures, videos, authors and circles. Pictures and videos share the MediaData type and
 * are told apart only by which field holds them, while authors come as UserAttentionData. The
 * class adds no logic of its own, and each list is null until it is set.
 */
package com.soldaren.wallpaper.model;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.wallpaper.model.topic.TopicCollData;

public class SearchComplexData {
    private MyArrayList<TopicCollData> topics; // 话题圈
    private MyArrayList<PostData> posts; // 求作品
    private MyArrayList<MediaData> pics; // 图片
    private MyArrayList<MediaData> videos; // 视频
    private MyArrayList<UserAttentionData> authors; // 作者
    private MyArrayList<CirclesData> circles; // 这是帖子圈子的数据


    public MyArrayList<UserAttentionData> getAuthors() {
        return authors;
    }

    public MyArrayList<CirclesData> getCircles() {
        return circles;
    }

    public MyArrayList<MediaData> getPics() {
        return pics;
    }

    public MyArrayList<PostData> getPosts() {
        return posts;
    }

    public MyArrayList<TopicCollData> getTopics() {
        return topics;
    }

    public MyArrayList<MediaData> getVideos() {
        return videos;
    }

    public void setAuthors(MyArrayList<UserAttentionData> authors) {
        this.authors = authors;
    }

    public void setCircles(MyArrayList<CirclesData> circles) {
        this.circles = circles;
    }

    public void setPics(MyArrayList<MediaData> pics) {
        this.pics = pics;
    }

    public void setPosts(MyArrayList<PostData> posts) {
        this.posts = posts;
    }

    public void setTopics(MyArrayList<TopicCollData> topics) {
        this.topics = topics;
    }

    public void setVideos(MyArrayList<MediaData> videos) {
        this.videos = videos;
    }
}
