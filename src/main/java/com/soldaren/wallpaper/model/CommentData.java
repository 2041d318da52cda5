/*
 * Models one comment: its text and media, its author, its counters, a preview of its latest
 * replies, and references to what it answers (a post, picture, video or other comment). Parcelling
 * writes this class's own fields first and then the four fields inherited from BaseData, and the
 * Parcel constructor reads them back in that same order. clone gives a shallow copy, and
 * setMediaUserData stamps the comment's author onto each attached media item.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CommentData extends BaseData implements Parcelable, Cloneable {
	private int id;
	/**
	 * New instances start with empty strings here instead of null, but values read from a Parcel
	 * can be null if null was written.
	 */
	private String time = "";	// 时间
	private String text = "";	// 评论文字
	private ArrayList<MediaData> media;		// 评论是图片/视频
	private UserData user;		// 发布评论的用户信息
    private String dev = "";		// 发布评论的设备
	private int praisenum;		// 赞 的个数
	private int dissnum;		// 踩 的个数
	private int commentnum;		// 评论 的个数
	private int sharenum;		// 分享 的个数
	private int viewnum;		// 浏览 的个数
	private int total_reply;	// 回复 的个数
	private List<CommentPreviewData> reply;		// 最新回复的评论
	private CommentReplyeeData replyee;		// 被回复者信息
	private CommentToData to_post;		// 评论这篇文章
	private CommentToData to_pic;		// 评论这张图片
	private CommentToData to_video;		// 评论这个视频
	private CommentToData to_comment;	// 评论这条评论

	public CommentData() {
		super();
	}

	public int getCommentnum() {
		return commentnum;
	}

	public String getDev() {
		return dev;
	}

	public int getDissnum() {
		return dissnum;
	}

	public int getId() {
		return id;
	}

	public ArrayList<MediaData> getMedia() {
		return media;
	}

	public int getPraisenum() {
		return praisenum;
	}

	public List<CommentPreviewData> getReply() {
		return reply;
	}

	public CommentReplyeeData getReplyee() {
		return replyee;
	}

	public int getSharenum() {
		return sharenum;
	}

	public String getText() {
		return text;
	}

	public String getTime() {
		return time;
	}

	public CommentToData getTo_comment() {
		return to_comment;
	}

	public CommentToData getTo_pic() {
		return to_pic;
	}

	public CommentToData getTo_post() {
		return to_post;
	}

	public CommentToData getTo_video() {
		return to_video;
	}

	public int getTotal_reply() {
		return total_reply;
	}

	public UserData getUser() {
		return user;
	}

	public int getViewnum() {
		return viewnum;
	}

	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}

	public void setDev(String dev) {
		this.dev = dev;
	}

	public void setDissnum(int dissnum) {
		this.dissnum = dissnum;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMedia(ArrayList<MediaData> media) {
		this.media = media;
	}

	/**
	 * Does nothing when user is null or media is null or empty. Otherwise each non-null media item
	 * gets the result of user.convertSimpleUserData(), one call per item. Call this after both
	 * user and media are set, because it reads them at call time.
	 */
	public void setMediaUserData() {
		if (user != null && media != null && media.size() != 0) {
			for (MediaData mediaData : media) {
				if (mediaData != null) {
					mediaData.setUser(user.convertSimpleUserData());
				}
			}
		}
	}

	public void setPraisenum(int praisenum) {
		this.praisenum = praisenum;
	}

	public void setReply(List<CommentPreviewData> reply) {
		this.reply = reply;
	}

	public void setReplyee(CommentReplyeeData replyee) {
		this.replyee = replyee;
	}

	public void setSharenum(int sharenum) {
		this.sharenum = sharenum;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTo_comment(CommentToData to_comment) {
		this.to_comment = to_comment;
	}

	public void setTo_pic(CommentToData to_pic) {
		this.to_pic = to_pic;
	}

	public void setTo_post(CommentToData to_post) {
		this.to_post = to_post;
	}

	public void setTo_video(CommentToData to_video) {
		this.to_video = to_video;
	}

	public void setTotal_reply(int total_reply) {
		this.total_reply = total_reply;
	}

	public void setUser(UserData user) {
		this.user = user;
	}

	public void setViewnum(int viewnum) {
		this.viewnum = viewnum;
	}

	/**
	 * The write order defines the format that CommentData(Parcel) must mirror field for field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.time);
		dest.writeString(this.text);
		dest.writeTypedList(this.media);
		dest.writeParcelable(this.user, flags);
		dest.writeString(this.dev);
		dest.writeInt(this.praisenum);
		dest.writeInt(this.dissnum);
		dest.writeInt(this.commentnum);
		dest.writeInt(this.sharenum);
		dest.writeInt(this.viewnum);
		dest.writeInt(this.total_reply);
		dest.writeTypedList(this.reply);
		dest.writeParcelable(this.replyee, flags);
		dest.writeParcelable(this.to_post, flags);
		dest.writeParcelable(this.to_pic, flags);
		dest.writeParcelable(this.to_video, flags);
		dest.writeParcelable(this.to_comment, flags);
		// The BaseData fields go last, after all of this class's fields; the constructor reads
		// them in the same place.
		dest.writeString(this.name);
		dest.writeString(this.author);
		dest.writeString(this.uploader);
		dest.writeInt(this.dataid);
	}

	@Override
	public CommentData clone() {
		try {
			return (CommentData) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
			return this;
		}
	}

	/**
	 * Reads in the same order as writeToParcel, ending with the four inherited BaseData fields.
	 */
	protected CommentData(Parcel in) {
		this.id = in.readInt();
		this.time = in.readString();
		this.text = in.readString();
		this.media = in.createTypedArrayList(MediaData.CREATOR);
		this.user = in.readParcelable(UserData.class.getClassLoader());
		this.dev = in.readString();
		this.praisenum = in.readInt();
		this.dissnum = in.readInt();
		this.commentnum = in.readInt();
		this.sharenum = in.readInt();
		this.viewnum = in.readInt();
		this.total_reply = in.readInt();
		this.reply = in.createTypedArrayList(CommentPreviewData.CREATOR);
		this.replyee = in.readParcelable(UserData.class.getClassLoader());
		this.to_post = in.readParcelable(CommentToData.class.getClassLoader());
		this.to_pic = in.readParcelable(CommentToData.class.getClassLoader());
		this.to_video = in.readParcelable(CommentToData.class.getClassLoader());
		this.to_comment = in.readParcelable(CommentToData.class.getClassLoader());
		this.name = in.readString();
		this.author = in.readString();
		this.uploader = in.readString();
		this.dataid = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The Parcelable framework uses this to rebuild comments and comment arrays from a Parcel.
	 */
	public static final Creator<CommentData> CREATOR = new Creator<CommentData>() {
		@Override
		public CommentData createFromParcel(Parcel source) {
			return new CommentData(source);
		}

		@Override
		public CommentData[] newArray(int size) {
			return new CommentData[size];
		}
	};
}
