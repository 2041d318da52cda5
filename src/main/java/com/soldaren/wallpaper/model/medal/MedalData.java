/*
 * Medal record that Gson reads from JSON and that is passed between Android components as a
 * Parcelable. The serialized fields describe the medal's text, icons, earned state, progress
 * counts and promotion data, with a nested MedalPromotionsData parcelled inside it. Two flags are
 * kept only locally: they map to no JSON key and are not written to the parcel. Medals sort by
 * achieved time, and getPercentageProgress turns the two counts into a clamped percentage.
 */
package com.soldaren.wallpaper.model.medal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MedalData implements Parcelable, Comparable<MedalData> {
	/**
	 * Gson fills this from either the "id" or the "medal_id" key.
	 */
	@SerializedName(value = "id", alternate = {"medal_id"})
	private int id;

	@SerializedName("name")
	private String name;

	@SerializedName("intro")
	private String intro;

	@SerializedName("action")
	private String action;

	@SerializedName("icon")
	private String icon;

	@SerializedName("icon_bg")
	private String iconBg;

	@SerializedName("icon_logo")
	private String iconLogo; // 勋章角标

	@SerializedName("icon_name")
	private String iconName;

	@SerializedName("got")
	private boolean got;

	@SerializedName("achieved")
	private boolean achieved;

	@SerializedName("achieved_time")
	private long achievedTime;

	@SerializedName("achieve_count")
	private int achieveCount;

	@SerializedName("current_achieved_count")
	private int curAchievedCount;

	@SerializedName("promotions")
	private boolean promotions; // 是否是限时勋章

	@SerializedName("promotions_task_id")
	private int promotionsTaskId;

	@SerializedName("promotions_info")
	private MedalPromotionsData promotionsInfo;

	// 以下两个变量不从网络获得，本地使用
	private boolean isChecked;
	private boolean gotPromotions; // 是否点亮限时勋章

	public MedalData() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other shifts every later value. The two local flags are not read, so a copy made from a
	 * parcel starts with both false.
	 */
	protected MedalData(Parcel in) {
		id = in.readInt();
		name = in.readString();
		intro = in.readString();
		action = in.readString();
		icon = in.readString();
		iconBg = in.readString();
		iconLogo = in.readString();
		iconName = in.readString();
		// Booleans travel as one byte each, and any nonzero byte reads back as true.
		got = in.readByte() != 0;
		achieved = in.readByte() != 0;
		achievedTime = in.readLong();
		achieveCount = in.readInt();
		curAchievedCount = in.readInt();
		promotions = in.readByte() != 0;
		promotionsTaskId = in.readInt();
		// The class loader of MedalPromotionsData lets the platform find its CREATOR; a null info
		// written by writeToParcel reads back as null.
		promotionsInfo = in.readParcelable(MedalPromotionsData.class.getClassLoader());
	}

	public static final Creator<MedalData> CREATOR = new Creator<MedalData>() {
		@Override
		public MedalData createFromParcel(Parcel in) {
			return new MedalData(in);
		}

		@Override
		public MedalData[] newArray(int size) {
			return new MedalData[size];
		}
	};

	/**
	 * Accepts a null medal and gives "" for it; otherwise it returns the icon string, which may
	 * itself be null.
	 */
	public static String getMedalUrl(MedalData data) {
		return data != null ? data.getIcon() : "";
	}

	public int getAchieveCount() {
		return achieveCount;
	}

	public long getAchievedTime() {
		return achievedTime;
	}

	public String getAction() {
		return action;
	}

	public int getCurAchievedCount() {
		return curAchievedCount;
	}

	public String getIcon() {
		return icon;
	}

	public String getIconBg() {
		return iconBg;
	}

	public String getIconLogo() {
		return iconLogo;
	}

	public String getIconName() {
		return iconName;
	}

	public int getId() {
		return id;
	}

	public String getIntro() {
		return intro;
	}

	public String getName() {
		return name;
	}

	public int getPercentageProgress() { // 勋章完成度，取值0-100
		// Float division keeps the fraction before scaling: 3 of 8 gives 0.375 * 100 = 37.5, cast
		// to 37. With achieveCount 0, a positive current count gives infinity, which the cast
		// turns into Integer.MAX_VALUE and the clamp lowers to 100, while 0 of 0 gives NaN, which
		// casts to 0.
		int result = (int) (curAchievedCount * 1.0f / achieveCount * 100);
		if (result < 0) {
			result = 0;
		} else if (result > 100) {
			result = 100;
		}
		return result;
	}

	public int getPromotionsId() {
		// Reports 0 when no promotion info was received.
		return promotionsInfo != null ? promotionsInfo.getPromotionsId() : 0;
	}

	public MedalPromotionsData getPromotionsInfo() {
		return promotionsInfo;
	}

	public int getPromotionsTaskId() {
		return promotionsTaskId;
	}

	public boolean isAchieved() {
		return achieved;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public boolean isGot() {
		return got;
	}

	public boolean isGotPromotions() {
		return gotPromotions;
	}

	public boolean isPromotions() {
		return promotions;
	}

	public void setAchieveCount(int achieveCount) {
		this.achieveCount = achieveCount;
	}

	public void setAchieved(boolean achieved) {
		this.achieved = achieved;
	}

	public void setAchievedTime(long achievedTime) {
		this.achievedTime = achievedTime;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	public void setCurAchievedCount(int curAchievedCount) {
		this.curAchievedCount = curAchievedCount;
	}

	public void setGot(boolean got) {
		this.got = got;
	}

	public void setGotPromotions(boolean gotPromotions) {
		this.gotPromotions = gotPromotions;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIconBg(String iconBg) {
		this.iconBg = iconBg;
	}

	public void setIconLogo(String iconLogo) {
		this.iconLogo = iconLogo;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPromotions(boolean promotions) {
		this.promotions = promotions;
	}

	public void setPromotionsInfo(MedalPromotionsData promotionsInfo) {
		this.promotionsInfo = promotionsInfo;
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
		// Write order must mirror the Parcel constructor field for field.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(intro);
		dest.writeString(action);
		dest.writeString(icon);
		dest.writeString(iconBg);
		dest.writeString(iconLogo);
		dest.writeString(iconName);
		dest.writeByte((byte) (got ? 1 : 0));
		dest.writeByte((byte) (achieved ? 1 : 0));
		dest.writeLong(achievedTime);
		dest.writeInt(achieveCount);
		dest.writeInt(curAchievedCount);
		dest.writeByte((byte) (promotions ? 1 : 0));
		dest.writeInt(promotionsTaskId);
		dest.writeParcelable(promotionsInfo, flags);
	}

	/**
	 * Orders medals by achievedTime ascending, so earlier ones come first; the argument must be
	 * non-null because its field is read directly.
	 */
	@Override
	public int compareTo(MedalData data) {
		return Long.compare(achievedTime, data.achievedTime);
	}
}
