/*
 * Promotion details nested in a medal, read by Gson from two integer keys and parcelled along with
 * MedalData. The only constructor reads from a Parcel and is protected, so other code gets
 * instances through Gson or CREATOR.
 */
package com.soldaren.wallpaper.model.medal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MedalPromotionsData implements Parcelable {

	@SerializedName("promotions_id")
	private int promotionsId; // 限时勋章类型

	@SerializedName("promotions_task_id")
	private int promotionsTaskId; // 限时勋章当前job id

	/**
	 * Reads the two ints in the order writeToParcel writes them; swapping the order on either side
	 * exchanges the id and the task id.
	 */
	protected MedalPromotionsData(Parcel in) {
		promotionsId = in.readInt();
		promotionsTaskId = in.readInt();
	}

	public static final Creator<MedalPromotionsData> CREATOR = new Creator<MedalPromotionsData>() {
		@Override
		public MedalPromotionsData createFromParcel(Parcel in) {
			return new MedalPromotionsData(in);
		}

		@Override
		public MedalPromotionsData[] newArray(int size) {
			return new MedalPromotionsData[size];
		}
	};

	public int getPromotionsId() {
		return promotionsId;
	}

	public int getPromotionsTaskId() {
		return promotionsTaskId;
	}

	public void setPromotionsId(int promotionsId) {
		this.promotionsId = promotionsId;
	}

	public void setPromotionsTaskId(int promotionsTaskId) {
		this.promotionsTaskId = promotionsTaskId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(promotionsId);
		dest.writeInt(promotionsTaskId);
	}
}
