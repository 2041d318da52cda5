/*
 * A titled group of VIP rights with a layout number. It is parcelable so VipPayResult can carry a
 * list of these groups. writeToParcel writes the layout, then the title, then the typed item list.
 * The Parcel constructor reads them back in that order and rebuilds each item with
 * VipRightData.CREATOR.
 */
package com.soldaren.wallpaper.model.vip;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * VIP 权益分组
 */
public class VipGroupRight implements Parcelable {
	private int layout;
	private String title;
	private List<VipRightData> items;

	public List<VipRightData> getItems() {
		return items;
	}

	public int getLayout() {
		return layout;
	}

	public String getTitle() {
		return title;
	}

	public void setItems(List<VipRightData> items) {
		this.items = items;
	}

	public void setLayout(int layout) {
		this.layout = layout;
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
		dest.writeInt(this.layout);
		dest.writeString(this.title);
		// writeTypedList writes the list size before the items, or -1 for a null list.
		// createTypedArrayList reads that size back, so a null list returns as null.
		dest.writeTypedList(this.items);
	}

	protected VipGroupRight(Parcel in) {
		this.layout = in.readInt();
		this.title = in.readString();
		this.items = in.createTypedArrayList(VipRightData.CREATOR);
	}

	public static final Parcelable.Creator<VipGroupRight> CREATOR = new Parcelable.Creator<VipGroupRight>() {
		@Override
		public VipGroupRight createFromParcel(Parcel source) {
			return new VipGroupRight(source);
		}

		@Override
		public VipGroupRight[] newArray(int size) {
			return new VipGroupRight[size];
		}
	};
}
