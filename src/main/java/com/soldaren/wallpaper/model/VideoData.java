/*
 * Represents one video item through public fields, on top of the BaseData name, author, uploader
 * and dataid fields. convertToMediaData and getUserData build fresh MediaData and UserData objects
 * from these fields, so video items can go to code that expects those types. equals matches by
 * dataid or path. The Parcel constructor reads fields back in the exact order writeToParcel writes
 * them.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.model.level.LevelData;
import com.soldaren.wallpaper.model.medal.MedalData;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频类型
 */
public class VideoData extends BaseData {
	/**
	 * Separate from the inherited dataid. convertToMediaData and equals both use dataid, not _id.
	 */
	public long _id;
	public String url = "";
	public String watermark_url = "";
	public String preview_url = "";
	public String thumb_url = "";
	public String webp_url = "";
	public boolean has_sound = false;
	public String path = "";
	public String intro = "";
	public int duration;
	public int size_in_byte = 0;
	public String from = "";
	public int isnew;
	public int category = 0;
	public int view_count = 0;
	public int set_count = 0;
	public int downnum = 0;
	public int sharenum = 0;
	public int commentnum = 0;
	public int praisenum = 0;
	public int dissnum = 0;
	public String upload_date = "";
	public int suid = 0;
	public String user_token = "";
	public String user_id = "";
	public String uname = "";
	public String user_pic_url = "";
	/**
	 * Nullable lists. They are parcelled as typed lists, where null stays null.
	 */
	public List<CommentData> hotcmt;
	public boolean is_followee = false;
	public boolean original = false;
	public int level = 0;
	public String level_url = "";
	public String head_pendant = "";
	public MediaData.TopicListBean topic_list;
	public List<MedalData> wear_medal;
	public List<CirclesData> circles_tags;

	public static final Parcelable.Creator<VideoData> CREATOR = new Parcelable.Creator<VideoData>() {
		@Override
		public VideoData createFromParcel(Parcel source) {
			return new VideoData(source);
		}

		@Override
		public VideoData[] newArray(int size) {
			return new VideoData[size];
		}
	};

	/**
	 * Resets the inherited BaseData fields, so a new instance starts with empty strings and dataid
	 * 0.
	 */
	public VideoData() {
		name = "";
		author = "";
		uploader = "";
		dataid = 0;
	}

	/**
	 * 将 VideoData 的数据转换为 MediaData 的形式，并标记为视频
	 */
	public MediaData convertToMediaData() {
		// Builds a new MediaData on each call. Only the fields copied below carry over, and the id
		// comes from dataid.
		MediaData mediaData = new MediaData();
		mediaData.setId(dataid);
		mediaData.setComment(commentnum);
		mediaData.setPraise(praisenum);
		mediaData.setDiss(dissnum);
		mediaData.setShare(sharenum);
		mediaData.setView(view_count);
		mediaData.setDown(downnum);

		mediaData.setThumb(thumb_url);
		mediaData.setUrl(url);
		mediaData.setWatermark_url(watermark_url);

		// Marks the result as a video with the flag value 1.
		mediaData.setVideo(1);

		mediaData.setDate(upload_date);
		mediaData.setCategory(category);
		// The single intro string is wrapped in a one-element list, so even an empty intro gives a
		// list of size one.
		ArrayList<String> l = new ArrayList<String>();
		l.add(intro);
		mediaData.setIntro(l);
		// Labels are set to null rather than copied.
		mediaData.setLabels(null);
		mediaData.setHotcmt(hotcmt);
		// A LevelData is attached only when level_url is non-empty. Otherwise the user gets a null
		// level, even when level is nonzero.
		LevelData levelData = null;
		if (!StringUtils.isEmpty(level_url)) {
			levelData = new LevelData();
			levelData.setLevel(level);
			levelData.setLvIcon(level_url);
		}
		// hotcmt, wear_medal and circles_tags are passed by reference, so the MediaData shares
		// those lists with this object.
		mediaData.setUser(new SimpleUserData(suid, uname, user_pic_url, is_followee, head_pendant, levelData, wear_medal));
		mediaData.setOriginal(original);
		mediaData.setCircles_tags(circles_tags);

		return mediaData;
	}

	/**
	 * Equal when dataid matches or, failing that, when a non-empty path matches ignoring case.
	 * Two instances still at dataid 0 compare equal whatever their paths.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean isSame = false;
		if (obj instanceof VideoData) {
			VideoData videoData = (VideoData) obj;
			if (dataid == videoData.dataid
					|| (!StringUtils.isEmpty(path) && StringUtils.equalsIgnoreCase(path,
					videoData.path)))
				isSame = true;
		}
		return isSame;

	}

	public UserData getUserData() {
		// Creates a new UserData on every call. user_pic_url fills both pic and picurl, and from
		// and user_token are copied along with the profile fields.
		UserData userData = new UserData();
		userData.setSuid(suid);
		userData.setPic(user_pic_url);
		userData.setPicurl(user_pic_url);
		userData.setName(uname);
		userData.setUtoken(user_token);
		userData.setFrom(from);
		userData.setUid(user_id);
		userData.setIs_followee(is_followee);
		userData.setHeadPendant(head_pendant);
		userData.setWearMedalList(wear_medal);
		return userData;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here defines the parcel layout, so the Parcel constructor must read in the
		// same sequence, and a new field must go at the same position in both. has_sound is
		// written as a byte while is_followee and original are written as ints, and each is read
		// back with the matching call.
		dest.writeString(this.url);
		dest.writeString(this.watermark_url);
		dest.writeString(this.preview_url);
		dest.writeString(this.thumb_url);
		dest.writeString(this.webp_url);
		dest.writeByte(this.has_sound ? (byte) 1 : (byte) 0);
		dest.writeString(this.intro);
		dest.writeInt(this.duration);
		dest.writeString(this.from);
		dest.writeInt(this.isnew);
		dest.writeString(this.path);
		dest.writeInt(this.size_in_byte);
		dest.writeInt(this.category);
		dest.writeInt(this.view_count);
		dest.writeInt(this.downnum);
		dest.writeInt(this.sharenum);
		dest.writeInt(this.set_count);
		dest.writeInt(this.commentnum);
		dest.writeInt(this.praisenum);
		dest.writeInt(this.dissnum);
		dest.writeString(this.upload_date);
		dest.writeInt(this.suid);
		dest.writeString(this.user_token);
		dest.writeString(this.user_id);
		dest.writeString(this.uname);
		dest.writeString(this.user_pic_url);
		dest.writeString(this.name);
		dest.writeString(this.author);
		dest.writeString(this.uploader);
		dest.writeInt(this.dataid);
		dest.writeTypedList(this.hotcmt);
		dest.writeInt(this.is_followee ? 1 : 0);
		dest.writeInt(this.original ? 1 : 0);
		dest.writeInt(this.level);
		dest.writeString(this.level_url);
		dest.writeString(this.head_pendant);
		dest.writeTypedList(this.wear_medal);
		dest.writeTypedList(this.circles_tags);
	}

	/**
	 * Rebuilds positionally: reading one value out of step shifts every later field. is_followee
	 * and original come back true only for the value 1.
	 */
	protected VideoData(Parcel in) {
		this.url = in.readString();
		this.watermark_url = in.readString();
		this.preview_url = in.readString();
		this.thumb_url = in.readString();
		this.webp_url = in.readString();
		this.has_sound = in.readByte() != 0;
		this.intro = in.readString();
		this.duration = in.readInt();
		this.from = in.readString();
		this.isnew = in.readInt();
		this.path = in.readString();
		this.size_in_byte = in.readInt();
		this.category = in.readInt();
		this.view_count = in.readInt();
		this.downnum = in.readInt();
		this.sharenum = in.readInt();
		this.set_count = in.readInt();
		this.commentnum = in.readInt();
		this.praisenum = in.readInt();
		this.dissnum = in.readInt();
		this.upload_date = in.readString();
		this.suid = in.readInt();
		this.user_token = in.readString();
		this.user_id = in.readString();
		this.uname = in.readString();
		this.user_pic_url = in.readString();
		this.name = in.readString();
		this.author = in.readString();
		this.uploader = in.readString();
		this.dataid = in.readInt();
		// Each typed list is rebuilt with its element's CREATOR. A list written as null comes back
		// as null, and an empty list comes back as a new empty ArrayList.
		this.hotcmt = in.createTypedArrayList(CommentData.CREATOR);
		this.is_followee = in.readInt() == 1;
		this.original = in.readInt() == 1;
		this.level = in.readInt();
		this.level_url = in.readString();
		this.head_pendant = in.readString();
		this.wear_medal = in.createTypedArrayList(MedalData.CREATOR);
		this.circles_tags = in.createTypedArrayList(CirclesData.CREATOR);
	}

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
}
