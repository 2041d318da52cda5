/*
 * Holds a user's VIP status: flags for VIP, lifetime and renewal, the pay cycle, the end time, the
 * next renewal and rights dates, and the next renewal price and id. end_date is stored in seconds,
 * and getEnd_date scales it to milliseconds. formatDate rewrites yyyy-MM-dd strings for display.
 * The parcel keeps the raw seconds value, and each boolean is written as a single byte.
 */
package com.soldaren.wallpaper.model.vip;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * VIP用户的详情
 */
public class VipInfoData implements Parcelable {
	// 是否是vip用户
	private boolean vip;
	// 是否终身用户
	private boolean forever;
	// 是否是续费用户
	private boolean renew;
	// 支付周期
	private String pay_cycle;
	/** vip 终止时间，需要乘以1000 */
	private long end_date;
	// 下次续费日期
	private String next_renew_date;
	// 下次权益更新日期
	private String next_rights_date;
	// 下次续费的价格
	private int renew_price;
	// 下次续费的 id
	private int renew_id;

	/** 把 yyyy-MM-dd 格式的日期转换为 yyyy年MM月dd日，无法解析时原样返回 */
	public String formatDate(String date) {
		// A new formatter is built on each call, using the device's default locale.
		SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		try {
			// Any exception from parsing is caught, for example a ParseException for text not in
			// yyyy-MM-dd form. In that case control falls through and the input is returned
			// unchanged.
			Date tempDate =  oldFormat.parse(date);
			if (null != tempDate) {
				// The output puts the characters 年, 月 and 日 after the year, month and day fields.
				SimpleDateFormat newFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
				return newFormat.format(tempDate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

    public long getEnd_date() {
        // Converts stored seconds to milliseconds, e.g. 1500 becomes 1500000. setEnd_date takes
        // seconds, so passing this result back into it would scale the value twice.
        return end_date * 1000;
    }

	public String getNext_renew_date() {
		return next_renew_date;
	}

	public String getNext_rights_date() {
		return next_rights_date;
	}

	public String getPay_cycle() {
		return pay_cycle;
	}

	public int getRenew_id() {
		return renew_id;
	}

	public int getRenew_price() {
		return renew_price;
	}

	public boolean isForever() {
        return forever;
    }

    public boolean isRenew() {
        return renew;
    }

    public boolean isVip() {
        return vip;
    }

    public void setEnd_date(long end_date) {
        this.end_date = end_date;
    }

	public void setForever(boolean forever) {
		this.forever = forever;
	}

	public void setNext_renew_date(String next_renew_date) {
		this.next_renew_date = next_renew_date;
	}

	public void setNext_rights_date(String next_rights_date) {
		this.next_rights_date = next_rights_date;
	}

	public void setPay_cycle(String pay_cycle) {
        this.pay_cycle = pay_cycle;
    }

	public void setRenew(boolean renew) {
		this.renew = renew;
	}

	public void setRenew_id(int renew_id) {
		this.renew_id = renew_id;
	}

	public void setRenew_price(int renew_price) {
		this.renew_price = renew_price;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each boolean becomes one byte, 1 for true and 0 for false. The constructor maps any
		// non-zero byte back to true.
		dest.writeByte((byte) (this.vip ? 1 : 0));
		dest.writeByte((byte) (this.forever ? 1 : 0));
		dest.writeByte((byte) (this.renew ? 1 : 0));
		dest.writeString(this.pay_cycle);
		// Writes the raw seconds value, not the milliseconds that getEnd_date returns.
		dest.writeLong(this.end_date);
		dest.writeString(this.next_renew_date);
		dest.writeString(this.next_rights_date);
		dest.writeInt(this.renew_price);
		dest.writeInt(this.renew_id);
	}

	public VipInfoData() {
	}

	protected VipInfoData(Parcel in) {
		this.vip = in.readByte() != 0;
		this.forever = in.readByte() != 0;
		this.renew = in.readByte() != 0;
		this.pay_cycle = in.readString();
		this.end_date = in.readLong();
		this.next_renew_date = in.readString();
		this.next_rights_date = in.readString();
		this.renew_price = in.readInt();
		this.renew_id = in.readInt();
	}

	public static final Parcelable.Creator<VipInfoData> CREATOR = new Parcelable.Creator<VipInfoData>() {
		@Override
		public VipInfoData createFromParcel(Parcel source) {
			return new VipInfoData(source);
		}

		@Override
		public VipInfoData[] newArray(int size) {
			return new VipInfoData[size];
		}
	};
}
