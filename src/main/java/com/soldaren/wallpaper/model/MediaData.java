/*
 * Models one media item as returned by the server, with counters, URLs, intro tags, hot comments,
 * topic and uploader, and turns it into the BaseData subtype used elsewhere. convertToBaseData
 * picks VideoData or WallpaperData from the video flag and copies each value into that target's
 * own field names. getUrl prefers the watermark URL and getIntroString flattens the intro list,
 * and both shape what the converted object holds. The Parcel constructor must read in the same
 * order that writeToParcel writes.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.model.level.LevelData;

import java.util.List;

public class MediaData extends BaseData {
	private int id;
	private int comment;
	private int praise;
	private int diss;
	private int share;
	private int view;
	private int down;
	/**
	 * Strings default to "" so getters return an empty string when the JSON omits the key; a
	 * setter or an explicit JSON null can still replace the default with null.
	 */
	private String thumb = "";
	private String url = "";
	private String watermark_url = "";
	private int video;
	private String date = "";
	private List<String> intro;
	private List<String> labels;
	private List<CommentData> hotcmt;
	private TopicListBean topic_list;
	/**
	 * user starts as an empty SimpleUserData, so a fresh object never returns null from getUser.
	 * setUser or a parcel read can still leave it null, which is why convertToBaseData checks it.
	 */
	private SimpleUserData user = new SimpleUserData();
	private int category;
	private boolean isnew;
	@Expose(deserialize = false, serialize = false)
	private List<CirclesData> circles_tags;
	private boolean original = false;

	public MediaData() {
	}

	public static class TopicListBean {
		private String name;
		private int id;
		private String ad_slogan;
		public String getName() {
			return name;
		}
		public int getId() {
			return id;
		}
		public String getAd_slogan() {
			return ad_slogan;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setAd_slogan(String ad_slogan) {
			this.ad_slogan = ad_slogan;
		}
	}

	public int getCategory() {
		return category;
	}

	public List<CirclesData> getCircles_tags() {
		return circles_tags;
	}

	public int getComment() {
		return comment;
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

	public String getIntroString() {
		// A null or empty intro gives "" rather than null.
		if (intro == null || intro.size() == 0) {
			return "";
		}

		StringBuilder introBuilder = new StringBuilder();
		for (String tag : intro) {
			// Null entries and the literal text "null" in any case are skipped, and a space goes
			// only between kept tags; for example ["cat", null, "NULL", "dog"] gives "cat dog".
			if (tag == null || tag.equalsIgnoreCase("null")) {
				continue;
			}

			if (introBuilder.length() > 0) {
				introBuilder.append(" ");
			}
			introBuilder.append(tag);
		}

		return introBuilder.toString();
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

	public TopicListBean getTopic_list() {
		return topic_list;
	}

	public String getUrl() {
		// A watermark URL that StringUtils.isEmpty does not report as empty wins over url. For
		// example, watermark_url "w" and url "u" return "w", while an empty watermark falls back
		// to "u".
		if (!StringUtils.isEmpty(watermark_url)) {
			return watermark_url;
		}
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

	public String getWatermark_url() {
		return watermark_url;
	}

	public boolean isIsnew() {
		return isnew;
	}

	public boolean isOriginal() {
		return original;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setCircles_tags(List<CirclesData> circles_tags) {
		this.circles_tags = circles_tags;
	}

	public void setComment(int commentnum) {
		this.comment = commentnum;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDiss(int dissnum) {
		this.diss = dissnum;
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

	public void setIsnew(boolean isnew) {
		this.isnew = isnew;
	}

	public void setLabels(List<String> labels) {
		this.labels = labels;
	}

	public void setOriginal(boolean original) {
		this.original = original;
	}

	public void setPraise(int praisenum) {
		this.praise = praisenum;
	}

	public void setShare(int sharenum) {
		this.share = sharenum;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setTopic_list(TopicListBean topic_list) {
		this.topic_list = topic_list;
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

	public void setWatermark_url(String watermark_url) {
		this.watermark_url = watermark_url;
	}

	// 根据video字段确定转换为VideoData还是WallpaperData
	public BaseData convertToBaseData() {
		// Only video == 1 yields VideoData; 0 or any other value yields WallpaperData. Both
		// branches read the same sources but write to different target fields: share goes to
		// sharenum or share_count, thumb to thumb_url or thumblink, date to upload_date or date,
		// and the intro text to intro or name. isnew becomes 1 or 0 for video but stays a boolean
		// for wallpaper.
		if (this.video == 1) {
			VideoData videoData = new VideoData();
			videoData.dataid = getId();
			videoData.commentnum = getComment();
			videoData.praisenum = getPraise();
			videoData.dissnum = getDiss();
			videoData.sharenum = getShare();
			videoData.view_count = getView();
			videoData.downnum = getDown();
			videoData.thumb_url = getThumb();
			// getUrl already prefers the watermark, so the result's url and watermark_url can hold
			// the same string.
			videoData.url = getUrl();
			videoData.watermark_url = getWatermark_url();
			videoData.upload_date = getDate();
			videoData.intro = getIntroString();
			videoData.hotcmt = getHotcmt();
			videoData.category = getCategory();
			videoData.isnew = isIsnew()?1:0;
			videoData.original = isOriginal();
			// The lists and the topic object are assigned by reference, so the result shares them
			// with this MediaData.
			videoData.circles_tags = circles_tags;
			videoData.topic_list = topic_list;
			// Uploader fields are copied only when user is set, and level fields only when its
			// level info is present; otherwise those fields on the result are left untouched.
			if (user != null) {
				videoData.uname = user.getName();
				videoData.user_pic_url = user.getPic();
				videoData.suid = user.getSuid();
				videoData.is_followee = user.isIs_followee();
				videoData.head_pendant = user.getHead_Pendant();
				LevelData levelData = user.getLv_info();
				if (levelData != null) {
					videoData.level = levelData.getLevel();
					videoData.level_url = levelData.getLvIcon();
				}
			}

			return videoData;

		} else {
			WallpaperData wallpaperData = new WallpaperData();
			wallpaperData.dataid = getId();
			wallpaperData.commentnum = getComment();
			wallpaperData.praisenum = getPraise();
			wallpaperData.dissnum = getDiss();
			wallpaperData.share_count = getShare();
			wallpaperData.view_count = getView();
			wallpaperData.downnum = getDown();
			wallpaperData.thumblink = getThumb();
			wallpaperData.url = getUrl();
			wallpaperData.watermark_url = getWatermark_url();
			wallpaperData.date = getDate();
			wallpaperData.name = getIntroString();
			wallpaperData.hotcmt = getHotcmt();
			wallpaperData.category = getCategory();
			wallpaperData.isnew = isIsnew();
			wallpaperData.original = isOriginal();
			wallpaperData.circles_tags = circles_tags;
			wallpaperData.topic_list = topic_list;

			if (user != null) {
				wallpaperData.uname = user.getName();
				wallpaperData.user_pic_url = user.getPic();
				wallpaperData.suid = user.getSuid();
				wallpaperData.is_followee = user.isIs_followee();
				wallpaperData.head_pendant = user.getHead_Pendant();
				LevelData levelData = user.getLv_info();
				if (levelData != null) {
					wallpaperData.level = levelData.getLevel();
					wallpaperData.level_url = levelData.getLvIcon();
				}
			}

			return wallpaperData;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This field order defines the parcel layout, and the Parcel constructor must read it back
		// read for read. topic_list is not written, so it is null after a round trip.
		dest.writeInt(this.id);
		dest.writeInt(this.comment);
		dest.writeInt(this.praise);
		dest.writeInt(this.diss);
		dest.writeInt(this.share);
		dest.writeInt(this.view);
		dest.writeInt(this.down);
		dest.writeString(this.thumb);
		dest.writeString(this.url);
		dest.writeString(this.watermark_url);
		dest.writeInt(this.video);
		dest.writeString(this.date);
		dest.writeStringList(this.intro);
		dest.writeStringList(this.labels);
		dest.writeTypedList(this.hotcmt);
		/**
		 * base data fields
		 */
		dest.writeString(this.name);
		dest.writeString(this.author);
		dest.writeString(this.uploader);
		dest.writeInt(this.dataid);
		dest.writeInt(this.category);
		// Booleans travel as the ints 1 and 0 and are read back by comparing with 1.
		dest.writeInt(this.isnew?1:0);
		dest.writeInt(this.original?1:0);
		dest.writeParcelable(this.user, flags);
		dest.writeTypedList(this.circles_tags);
	}

	protected MediaData(Parcel in) {
		this.id = in.readInt();
		this.comment = in.readInt();
		this.praise = in.readInt();
		this.diss = in.readInt();
		this.share = in.readInt();
		this.view = in.readInt();
		this.down = in.readInt();
		this.thumb = in.readString();
		this.url = in.readString();
		this.watermark_url = in.readString();
		this.video = in.readInt();
		this.date = in.readString();
		this.intro = in.createStringArrayList();
		this.labels = in.createStringArrayList();
		this.hotcmt = in.createTypedArrayList(CommentData.CREATOR);
		/**
		 * base data fields
		 */
		this.name = in.readString();
		this.author = in.readString();
		this.uploader = in.readString();
		this.dataid = in.readInt();
		this.category = in.readInt();
		this.isnew = in.readInt() == 1;
		this.original = in.readInt() == 1;
		// SimpleUserData's class loader is passed so the nested Parcelable can be rebuilt; a user
		// written as null reads back as null.
		this.user = in.readParcelable(SimpleUserData.class.getClassLoader());
		this.circles_tags = in.createTypedArrayList(CirclesData.CREATOR);
	}

	public static final Parcelable.Creator<MediaData> CREATOR = new Parcelable.Creator<MediaData>() {
		@Override
		public MediaData createFromParcel(Parcel source) {
			return new MediaData(source);
		}

		@Override
		public MediaData[] newArray(int size) {
			return new MediaData[size];
		}
	};
}
