/*
 * Carries the result of a successful VIP purchase: the updated VIP info plus the rights, grouped
 * as VipGroupRight entries. It parcels the info as a nested Parcelable and the groups as a typed
 * list, and the Parcel constructor reads both back in that order.
 */
package com.soldaren.wallpaper.model.vip;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * vip 充值成功的返回结果
 */
public class VipPayResult implements Parcelable {
	private VipInfoData vipInfo;
	private List<VipGroupRight> vipRights;

	public VipInfoData getVipInfo() {
		return vipInfo;
	}

	public List<VipGroupRight> getVipRights() {
		return vipRights;
	}

	public void setVipInfo(VipInfoData vipInfo) {
		this.vipInfo = vipInfo;
	}

	public void setVipRights(List<VipGroupRight> vipRights) {
		this.vipRights = vipRights;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable also writes the class name, which readParcelable uses with the given
		// class loader to find VipInfoData's CREATOR. A null vipInfo is written as a null marker
		// and read back as null.
		dest.writeParcelable(this.vipInfo, flags);
		dest.writeTypedList(this.vipRights);
	}

	public VipPayResult() {
	}

	protected VipPayResult(Parcel in) {
		this.vipInfo = in.readParcelable(VipInfoData.class.getClassLoader());
		// Each group is rebuilt through VipGroupRight.CREATOR, which in turn rebuilds that group's
		// nested rights.
		this.vipRights = in.createTypedArrayList(VipGroupRight.CREATOR);
	}

	public static final Parcelable.Creator<VipPayResult> CREATOR = new Parcelable.Creator<VipPayResult>() {
		@Override
		public VipPayResult createFromParcel(Parcel source) {
			return new VipPayResult(source);
		}

		@Override
		public VipPayResult[] newArray(int size) {
			return new VipPayResult[size];
		}
	};
}
