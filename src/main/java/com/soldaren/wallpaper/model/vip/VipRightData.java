/*
 * Describes one VIP right: id, icon, title, description, detail text and icon, alert type, and an
 * action number with its title and content. The constants name two alert type strings and four
 * right codes. writeToParcel writes all ten fields in declaration order, and the Parcel
 * constructor reads them back in that same order.
 */
package com.soldaren.wallpaper.model.vip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VIP 权益数据
 */
public class VipRightData implements Parcelable {
	/**
	 * Named alert type strings. Nothing in this class compares alert_type against them.
	 */
	public static final String ALERT_TYPE_ALERT = "alert";
	public static final String ALERT_TYPE_IMAGE = "image";

	/**
	 * Numeric right codes. This class only declares them and does not check id or action against
	 * them.
	 */
	public static final int VIP_RIGHT_EXP = 6;
	public static final int VIP_RIGHT_THEME = 7;
	public static final int VIP_RIGHT_PENDANT = 8;
	public static final int VIP_RIGHT_KF = 9;

	private int id;
	private String icon;
	private String title;
	private String desp;
	private String detail_text;
	private String detail_icon;
	private String alert_type;
	private int action;
	private String action_title;
	private String action_content;

	public int getAction() {
		return action;
	}

	public String getAction_content() {
		return action_content;
	}

	public String getAction_title() {
		return action_title;
	}

	public String getAlert_type() {
		return alert_type;
	}

	public String getDesp() {
		return desp;
	}

	public String getDetail_icon() {
		return detail_icon;
	}

	public String getDetail_text() {
		return detail_text;
	}

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setAction_content(String action_content) {
		this.action_content = action_content;
	}

	public void setAction_title(String action_title) {
		this.action_title = action_title;
	}

	public void setAlert_type(String alert_type) {
		this.alert_type = alert_type;
	}

	public void setDesp(String desp) {
		this.desp = desp;
	}

	public void setDetail_icon(String detail_icon) {
		this.detail_icon = detail_icon;
	}

	public void setDetail_text(String detail_text) {
		this.detail_text = detail_text;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel layout is id, then the six strings, then action, action_title and
		// action_content. The constructor must mirror this order exactly.
		dest.writeInt(this.id);
		dest.writeString(this.icon);
		dest.writeString(this.title);
		dest.writeString(this.desp);
		dest.writeString(this.detail_text);
		dest.writeString(this.detail_icon);
		dest.writeString(this.alert_type);
		dest.writeInt(this.action);
		dest.writeString(this.action_title);
		dest.writeString(this.action_content);
	}

	/**
	 * Creates an empty right whose fields are then filled through the setters.
	 */
	public VipRightData() {
	}

	protected VipRightData(Parcel in) {
		this.id = in.readInt();
		this.icon = in.readString();
		this.title = in.readString();
		this.desp = in.readString();
		this.detail_text = in.readString();
		this.detail_icon = in.readString();
		this.alert_type = in.readString();
		this.action = in.readInt();
		this.action_title = in.readString();
		this.action_content = in.readString();
	}

	public static final Parcelable.Creator<VipRightData> CREATOR = new Parcelable.Creator<VipRightData>() {
		@Override
		public VipRightData createFromParcel(Parcel source) {
			return new VipRightData(source);
		}

		@Override
		public VipRightData[] newArray(int size) {
			return new VipRightData[size];
		}
	};
}
