/*
 * Holds one user notification: its category, the action behind it, the kind of target, optional
 * system title, text and URL, and the sender plus whichever post, media or comment it concerns.
 * String setters turn null into an empty string, while object references are stored as given.
 * Instances pass between Android components through Parcel. writeToParcel and the protected Parcel
 * constructor must handle the same fields in the same order, starting with the BaseData part.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserMessageData extends BaseData {
	/**
	 * Values for cate. The field is a plain int, so nothing stops other numbers from being stored.
	 */
	public static final int CATE_INTERACT = 0;// 互动消息
	public static final int CATE_DYNAMIC = 1;// 动态消息
    public static final int CATE_SYSTEM = 2;// 系统消息

	/**
	 * ACT_* and ACTION_* share several literal strings (comment, share, follow), so an act value
	 * of "comment" matches both ACT_COMMENT and ACTION_COMMENT.
	 */
	public static final String ACT_COMMENT = "comment";// 评论
	public static final String ACT_SHARE = "share";// 分享
	public static final String ACT_FOLLOW = "follow";// 关注
	public static final String ACT_PRAISE = "praise";// 点赞

		public static final String ACTION_COMMENT = "comment";// 评论
	    public static final String ACTION_REPLY = "reply";// 回复评论
		public static final String ACTION_UP = "up";// 点赞
		public static final String ACTION_DISS = "diss";// 不喜欢
		public static final String ACTION_SHARE = "share";// 分享
		public static final String ACTION_FOLLOW = "follow";// 关注
		public static final String ACTION_FOLLOW_POST = "follow_post";// 关注帖子

        // 系统消息
        public static final String ACTION_SYSTEM = "system";

	    /**
	     * Values for type, naming what kind of item the message points at.
	     */
	    public static final String TYPE_POST = "post";// 动态
		public static final String TYPE_COMMENT = "comment"; // 评论
	    public static final String TYPE_PIC = "pic";// 图片
	    public static final String TYPE_VIDEO = "video";// 视频

	private int id;
	private String date = "";
	private String act = "";
	private String type = "";
	private int cate; // 消息分类,见 CATE_*
	/**
	 * Unread flag, parcelled as a single byte: 1 for true, 0 for false.
	 */
	private boolean New = false;
	private String sysText = "";
	private String sysTitle = "";
	private String sysUrl = "";

	/**
	 * The sender and related objects may each be null. They are parcelled with writeParcelable,
	 * which also carries null.
	 */
	private UserData from;
	private PostData postData;
	private MediaData mediaData;
	private CommentData commentData;

	/**
	 * Required by the Parcelable contract: the framework calls it to rebuild instances from the
	 * bytes that writeToParcel produced.
	 */
	public static final Parcelable.Creator<UserMessageData> CREATOR = new Parcelable.Creator<UserMessageData>() {
		@Override
		public UserMessageData createFromParcel(Parcel in) {
			return new UserMessageData(in);
		}

		@Override
		public UserMessageData[] newArray(int size) {
			return new UserMessageData[size];
		}
	};

	public String getAct() {
		return act;
	}

	public int getCate() {
		return cate;
	}

	public CommentData getCommentData() {
		return commentData;
	}

	public String getDate() {
		return date;
	}

	public UserData getFrom() {
		return from;
	}

	public int getId() {
		return id;
	}

	public MediaData getMediaData() {
		return mediaData;
	}

	public PostData getPostData() {
		return postData;
	}

	public String getSysText() {
		return sysText;
	}

	public String getSysTitle() {
		return sysTitle;
	}

	public String getSysUrl() {
		return sysUrl;
	}

	public String getType() {
		return type;
	}

	public boolean isNew() {
		return New;
	}

	public void setAct(String act) {
		this.act = act == null ? "" : act;
	}

	public void setCate(int cate) {
		this.cate = cate;
	}

	public void setCommentData(CommentData commentData) {
		this.commentData = commentData;
	}

	public void setDate(String date) {
		this.date = date == null ? "" : date;
	}

	public void setFrom(UserData from) {
		this.from = from;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMediaData(MediaData mediaData) {
		this.mediaData = mediaData;
	}

	public void setNew(boolean aNew) {
		New = aNew;
	}

	public void setPostData(PostData postData) {
		this.postData = postData;
	}

	/**
	 * Same null-to-empty rule as the other string setters, written with an early return.
	 */
	public void setSysText(String sysText) {
		if (sysText == null) {
			this.sysText = "";
			return;
		}
		this.sysText = sysText;
	}

	public void setSysTitle(String sysTitle) {
		if (sysTitle == null) {
			this.sysTitle = "";
			return;
		}
		this.sysTitle = sysTitle;
	}

	public void setSysUrl(String sysUrl) {
		if (sysUrl == null) {
			this.sysUrl = "";
			return;
		}
		this.sysUrl = sysUrl;
	}

	public void setType(String type) {
		this.type = type == null ? "" : type;
	}

	public UserMessageData() {

	}

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The BaseData fields go first because the Parcel constructor calls super(in) before
		// reading anything else. Parcel stores values without names, so every write below must
		// keep its exact position.
		super.writeToParcel(parcel, i);

		parcel.writeInt(id);
		parcel.writeString(date);
		parcel.writeString(act);
		parcel.writeString(type);
		parcel.writeInt(cate);
		parcel.writeByte((byte) (New ? 1 : 0));
		parcel.writeString(sysText);
		parcel.writeString(sysTitle);
		parcel.writeString(sysUrl);
		parcel.writeParcelable(from, i);
		parcel.writeParcelable(postData, i);
		parcel.writeParcelable(mediaData, i);
		parcel.writeParcelable(commentData, i);
		// The inherited name, author, uploader and dataid are written last and read last by the
		// constructor. The values from this tail are the ones the rebuilt object keeps.
		parcel.writeString(name);
		parcel.writeString(author);
		parcel.writeString(uploader);
		parcel.writeInt(dataid);
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. It assigns directly, so the
	 * setters' null-to-empty rule is not applied here.
	 */
	protected UserMessageData(Parcel in) {
		super(in);
		id = in.readInt();
		date = in.readString();
		act = in.readString();
		type = in.readString();
		cate = in.readInt();
		New = in.readByte() != 0;
		sysText = in.readString();
		sysTitle = in.readString();
		sysUrl = in.readString();
		// Each nested object is read with its own class's loader so its Parcelable creator can be
		// found. A null written earlier comes back as null.
		from = in.readParcelable(UserData.class.getClassLoader());
		postData = in.readParcelable(PostData.class.getClassLoader());
		mediaData = in.readParcelable(MediaData.class.getClassLoader());
		commentData = in.readParcelable(CommentData.class.getClassLoader());
		name = in.readString();
		author = in.readString();
		uploader = in.readString();
		dataid = in.readInt();

	}

}
