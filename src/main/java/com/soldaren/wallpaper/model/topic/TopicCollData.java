/*
 * Holds one album entry for a list: its id, its name (a field inherited from BaseData), two header
 * image urls, the view count, the update date, video and picture counts, the new item count and a
 * local isNewData flag. Instances pass between Android components as a Parcel. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, and CREATOR rebuilds
 * objects through that constructor.
 */
package com.soldaren.wallpaper.model.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldaren.wallpaper.model.BaseData;

/**
 * 专辑数据
 */
public class TopicCollData extends BaseData {
	// 专辑ID
	private int id;

	// 专辑列表图片url
	private String header_pic;
	// 专辑列表页面头图url
	private String page_header_pic;

	// 浏览次数
	private int viewcnt;

	// 更新日期
	private String update_date;

	// 视频数量
	private int video_cnt;
	// 图片数量
	private int pic_cnt;
	// 新增数据数量
	private int  new_items;
	// 是新的数据还是已经看过的数据
	private boolean isNewData = false;

	public TopicCollData() {
		super();
	}

	public String getHeader_pic() {
		return header_pic;
	}

	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		// Reads the name field declared in BaseData. The setter below writes the same field, so
		// both go through the shared base storage.
		return name;
	}

	public int getNew_items() {
		return new_items;
	}

	public String getPage_header_pic() {
		return page_header_pic;
	}

	public int getPic_cnt() {
		return pic_cnt;
	}

	public String getUpdate_date() {
		return update_date;
	}

	public int getVideo_cnt() {
		return video_cnt;
	}

	public int getViewcnt() {
		return viewcnt;
	}

	public boolean isNewData() {
		return isNewData;
	}

	public void setHeader_pic(String header_pic) {
		this.header_pic = header_pic;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public void setNewData(boolean newData) {
		isNewData = newData;
	}

	public void setNew_items(int new_items) {
		this.new_items = new_items;
	}

	public void setPage_header_pic(String page_header_pic) {
		this.page_header_pic = page_header_pic;
	}

	public void setPic_cnt(int pic_cnt) {
		this.pic_cnt = pic_cnt;
	}

	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}

	public void setVideo_cnt(int video_cnt) {
		this.video_cnt = video_cnt;
	}

	public void setViewcnt(int viewcnt) {
		this.viewcnt = viewcnt;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout: id, name, header_pic, page_header_pic, viewcnt,
		// update_date, video_cnt, pic_cnt, new_items. Parcel values carry no names, so a new field
		// must go in at the same position here and in the Parcel constructor.
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.header_pic);
		dest.writeString(this.page_header_pic);
		dest.writeInt(this.viewcnt);
		dest.writeString(this.update_date);
		dest.writeInt(this.video_cnt);
		dest.writeInt(this.pic_cnt);
		dest.writeInt(this.new_items);
	}

	/**
	 * Reads the fields back in the order writeToParcel wrote them. isNewData is not in the parcel,
	 * so a rebuilt copy starts with false.
	 */
	protected TopicCollData(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.header_pic = in.readString();
		this.page_header_pic = in.readString();
		this.viewcnt = in.readInt();
		this.update_date = in.readString();
		this.video_cnt = in.readInt();
		this.pic_cnt = in.readInt();
		this.new_items = in.readInt();
	}

	/**
	 * The Android Parcelable mechanism uses this static CREATOR to turn a Parcel back into an
	 * instance and to allocate typed arrays.
	 */
	public static final Parcelable.Creator<TopicCollData> CREATOR = new Parcelable.Creator<TopicCollData>() {
		@Override
		public TopicCollData createFromParcel(Parcel source) {
			return new TopicCollData(source);
		}

		@Override
		public TopicCollData[] newArray(int size) {
			return new TopicCollData[size];
		}
	};
}
