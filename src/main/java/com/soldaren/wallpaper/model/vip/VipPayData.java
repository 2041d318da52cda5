/*
 * Describes one VIP purchase package. Prices are stored in 分, hundredths of the currency unit, and
 * every price getter returns whole units by integer division. getRealPrice chooses the amount to
 * show or charge: the special price first, then the discount price, then the list price.
 * getDiscountPrice follows the same order but returns 0 when neither offer flag is set.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.soldaren.wallpaper.model.vip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VIP 充值套餐
 */
public class VipPayData implements Parcelable {
	// 充值ID
	private int id;
	// 充值天数描述，如 30天
	private String desp;
	// 是否打折
	private boolean discount;
	// 打折后的价格，单位为分
	private int discount_price;
	// 特惠价描述，如：首次订阅特惠价
	private String special_desp;
	// 特惠价格
	private int special_price;
	// 是否是特惠价格
	private boolean special_discount;
	// 充值价格，单位为分
	private int price;
	// 是否续费
	private boolean renew;
	// 是否有赠送
	private boolean reward;
	// 赠送描述 如：赠送一年
	private String reward_title;

	public String getDesp() {
		return desp;
	}

	public int getDiscountPrice() {
		if (special_discount) {
			// special_discount is checked before discount, so the special price wins when both
			// flags are set. Integer division drops the remainder, e.g. a special_price of 1999
			// gives 19.
			return special_price / 100;
		} else if (discount) {
			return discount_price / 100;
		} else {
			// 0 means neither the special nor the ordinary discount flag is set.
			return 0;
		}
	}

	public int getDiscount_price() {
		// Converts the stored discount price to whole units whether or not the discount flag is
		// set.
		return discount_price / 100;
	}

	public int getId() {
		return id;
	}

	public int getPrice() {
		return price / 100;
	}

	public int getRealPrice() {
		// Example: price 3000 with discount true and discount_price 1800 gives 18. With
		// special_discount also true and special_price 1200 it gives 12. With both flags false it
		// gives 30.
		if (special_discount) {
			return special_price / 100;
		} else if (discount) {
			return discount_price / 100;
		} else {
			return price / 100;
		}
	}

	public String getReward_title() {
		return reward_title;
	}

	public String getSpecial_desp() {
		return special_desp;
	}

	public int getSpecial_price() {
		// Truncates like the other price getters, e.g. 990 gives 9.
		return special_price / 100;
	}

	public boolean isDiscount() {
		return discount;
	}

	public boolean isRenew() {
		return renew;
	}

	public boolean isReward() {
		return reward;
	}

	public boolean isSpecial_discount() {
		return special_discount;
	}

	public void setDesp(String desp) {
		this.desp = desp;
	}

	public void setDiscount(boolean discount) {
		this.discount = discount;
	}

	public void setDiscount_price(int discount_price) {
		this.discount_price = discount_price;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setRenew(boolean renew) {
		this.renew = renew;
	}

	public void setReward(boolean reward) {
		this.reward = reward;
	}

	public void setReward_title(String reward_title) {
		this.reward_title = reward_title;
	}

	public void setSpecial_desp(String special_desp) {
		this.special_desp = special_desp;
	}

	public void setSpecial_discount(boolean special_discount) {
		this.special_discount = special_discount;
	}

	public void setSpecial_price(int special_price) {
		this.special_price = special_price;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.desp);
		// Booleans travel as single bytes, and the constructor reads any non-zero byte as true.
		dest.writeByte((byte) (this.discount ? 1 : 0));
		dest.writeInt(this.discount_price);
		dest.writeString(this.special_desp);
		dest.writeInt(this.special_price);
		dest.writeByte((byte) (this.special_discount ? 1 : 0));
		dest.writeInt(this.price);
		dest.writeByte((byte) (this.renew ? 1 : 0));
		dest.writeByte((byte) (this.reward ? 1 : 0));
		dest.writeString(this.reward_title);
	}

	protected VipPayData(Parcel in) {
		this.id = in.readInt();
		this.desp = in.readString();
		this.discount = in.readByte() != 0;
		this.discount_price = in.readInt();
		this.special_desp = in.readString();
		this.special_price = in.readInt();
		this.special_discount = in.readByte() != 0;
		this.price = in.readInt();
		this.renew = in.readByte() != 0;
		this.reward = in.readByte() != 0;
		this.reward_title = in.readString();
	}

	public static final Parcelable.Creator<VipPayData> CREATOR = new Parcelable.Creator<VipPayData>() {
		@Override
		public VipPayData createFromParcel(Parcel source) {
			return new VipPayData(source);
		}

		@Override
		public VipPayData[] newArray(int size) {
			return new VipPayData[size];
		}
	};
}
