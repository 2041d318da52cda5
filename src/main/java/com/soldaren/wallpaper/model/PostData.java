/*
 * Represents a user post: text, time, author, attached MediaData items, counters, labels, circle
 * tags, comments and a censor status; it can travel through a Parcel. id is the post's identity
 * and also feeds the inherited dataid: getDataid returns id, setId sets both, and setDataid is
 * ignored. Two lazily built, cached views derive from the raw lists: the media thumbnail URLs, and
 * up to three display tags that merge circle tags with labels. setMediaUserData pushes the post
 * author down into each media item.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.soldaren.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PostData extends BaseData {
	private int id;
	private String time = "";
	private UserData user;
	private String text = "";
	private ArrayList<MediaData> media;
	private int viewnum;
	private int commentnum;
	private int sharenum;
	private int praisenum;
	private int dissnum;
	private String dev = "";
	private boolean original = false;

	private List<String> labels;
	private List<UploadTagData> circles_tags;
	private ArrayList<CommentData> comment;
	private List<String> mMediaUrls; // 非接口返回字段，只用于code
	
	private List<UploadTagData> tempTags; // 经处理可显示最多3个tag
	
	private int censor_status;

	public static final int CENSOR_STATUS_ALL_REFUSE = 1;
	public static final int CENSOR_STATUS_PART_REFUSE = 2;
	public static final int CENSOR_STATUS_RUNNING = 3;
	public static final int CENSOR_STATUS_SUCCESS = 0;

	public PostData() {
		this.dataid = this.id;
	}

	public int getCensor_status() {
		return censor_status;
	}

	public List<UploadTagData> getCircles_tags() {
		return circles_tags;
	}

	public ArrayList<CommentData> getComment() {
		return comment;
	}

	public int getCommentnum() {
		return commentnum;
	}

	@Override
	public int getDataid() {
		// Returns id rather than the inherited dataid, so the identity holds even when dataid was
		// never set, as after a Parcel read, which does not restore dataid.
		return id;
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

	public List<String> getLabels() {
		return labels;
	}

	public ArrayList<MediaData> getMedia() {
		return media;
	}

	public List<String> getMediaUrls() {
		// Built on the first call from each non-null media item's thumb, then cached. Later
		// setMedia calls do not change the returned list, and null media gives an empty list.
		if (mMediaUrls == null) {
			mMediaUrls = new ArrayList<>();
			if (media != null) {
				for (MediaData data : media) {
					if (data != null) {
						mMediaUrls.add(data.getThumb());
					}
				}
			}
		}
		
		return mMediaUrls;
	}

	public int getPraisenum() {
		return praisenum;
	}

	public int getSharenum() {
		return sharenum;
	}

	public List<UploadTagData> getTempTags() {
		// Computed once and then cached. Circle tags come first, then any label whose name is not
		// already among them, stopping at three; for example, circle tags [A, B] and labels ["a",
		// "c", "d"] give A, B, c, because "a" matches A when case is ignored.
		if (tempTags == null) {
			tempTags = new ArrayList<>();
			
			if (circles_tags != null) {
				for (UploadTagData tag : circles_tags) {
					if (tag != null) {
						tempTags.add(tag);
						// The early return still leaves tempTags cached, since the field was
						// assigned before the loop.
						if (tempTags.size() == 3) {
							return tempTags;
						}						
					}
				}
			}
			
			if (labels != null) {
				for (String tag : labels) {
					if (!TextUtils.isEmpty(tag)) {						
						// Each label is checked only against circle tag names, not against the
						// other labels, so a label repeated in labels can appear twice.
						boolean isContain = false;
						if (circles_tags != null) {
							for (UploadTagData tagData : circles_tags) {
								if (tagData != null && StringUtils.equalsIgnoreCase(tagData.getName(), tag)) {
									isContain = true;
									break;
								}
							}
						}
						if (!isContain) {							
							tempTags.add(new UploadTagData(tag));
							if (tempTags.size() == 3) {
								return tempTags;
							}
						}
					}
				}
			}
			
		}
		
		return tempTags;
	}

	public String getText() {
		return text;
	}

	public String getTime() {
		return time;
	}

	public UserData getUser() {
		return user;
	}

	public int getViewnum() {
		return viewnum;
	}

	public boolean isOriginal() {
		return original;
	}

	public void setCensor_status(int censor_status) {
		this.censor_status = censor_status;
	}

	public void setCircles_tags(List<UploadTagData> circles_tags) {
		this.circles_tags = circles_tags;
	}

	public void setComment(ArrayList<CommentData> comment) {
		this.comment = comment;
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

	/**
	 * Ignores its argument; dataid changes only through setId, which copies id into it.
	 */
	@Override
	@Deprecated
	public void setDataid(int dataId) {
	}

	public void setId(int id) {
		// Setting both keeps the inherited dataid in step with id for code that reads the field
		// directly.
		this.id = id;
		this.dataid = id;
	}
	public void setLabels(List<String> labels) {
		this.labels = labels;
	}

	public void setMedia(ArrayList<MediaData> media) {
		this.media = media;
	}

	public void setMediaUserData() {
		// Does nothing when there is no user or no media. Otherwise each non-null item receives
		// the result of user.convertSimpleUserData(), which is called once per item.
		if (user == null || media == null || media.size() == 0) {
			return;
		}
		for (MediaData data : media) {
			if (data != null) {
				data.setUser(user.convertSimpleUserData());
			}
		}
	}

	public void setOriginal(boolean original) {
		this.original = original;
	}

	public void setPraisenum(int praisenum) {
		this.praisenum = praisenum;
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

	public void setUser(UserData user) {
		this.user = user;
	}

	public void setViewnum(int viewnum) {
		this.viewnum = viewnum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order defines the parcel layout and must match the Parcel constructor. dataid,
		// mMediaUrls and tempTags are not written, so the two caches rebuild lazily after a read.
		dest.writeInt(this.id);
		dest.writeString(this.time);
		dest.writeParcelable(this.user, flags);
		dest.writeString(this.text);
		dest.writeTypedList(this.media);
		dest.writeInt(this.viewnum);
		dest.writeInt(this.commentnum);
		dest.writeInt(this.sharenum);
		dest.writeInt(this.praisenum);
		dest.writeInt(this.dissnum);
		dest.writeString(this.dev);
		dest.writeStringList(this.labels);
		dest.writeTypedList(this.circles_tags);
		dest.writeTypedList(this.comment);
		/**
		 * base data fields
		 */
		dest.writeString(this.name);
		dest.writeString(this.author);
		dest.writeString(this.uploader);
		dest.writeInt(this.censor_status);
		// original travels as 1 or 0 and is read back by comparing with 1.
		dest.writeInt(this.original?1:0);
	}

	protected PostData(Parcel in) {
		this.id = in.readInt();
		this.time = in.readString();
		// UserData's class loader lets the nested Parcelable be recreated; media and comments use
		// their CREATORs for the same purpose.
		this.user = in.readParcelable(UserData.class.getClassLoader());
		this.text = in.readString();
		this.media = in.createTypedArrayList(MediaData.CREATOR);
		this.viewnum = in.readInt();
		this.commentnum = in.readInt();
		this.sharenum = in.readInt();
		this.praisenum = in.readInt();
		this.dissnum = in.readInt();
		this.dev = in.readString();
		this.labels = in.createStringArrayList();
		this.circles_tags = in.createTypedArrayList(UploadTagData.CREATOR);
		this.comment = in.createTypedArrayList(CommentData.CREATOR);
		/**
		 * base data fields
		 */
		this.name = in.readString();
		this.author = in.readString();
		this.uploader = in.readString();
		this.censor_status = in.readInt();
		this.original = in.readInt() == 1;
	}

	public static final Parcelable.Creator<PostData> CREATOR = new Parcelable.Creator<PostData>() {
		@Override
		public PostData createFromParcel(Parcel source) {
			return new PostData(source);
		}

		@Override
		public PostData[] newArray(int size) {
			return new PostData[size];
		}
	};
}
