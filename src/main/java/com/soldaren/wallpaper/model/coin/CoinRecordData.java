/*
 * A Parcelable coin ledger entry with the balance, coin amount, price in cents, order and payment
 * details, mapped from JSON by Gson through SerializedName keys. getRealPrice turns the price in
 * cents into a two-decimal string. getTempDate formats the time in seconds into a display date
 * once and keeps the result in tempDate. writeToParcel and the Parcel constructor use the same
 * order of twenty fields, and tempDate is one of them, so a cached date travels with the object.
 */
package com.soldaren.wallpaper.model.coin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.soldaren.common.engine.DateFormatController;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Date;

public class CoinRecordData implements Parcelable {
	private String balance;// 当前余额
	private String state; //流水状态
	@SerializedName("pay_channel")
	private String payChannel;//支付渠道
	private String coin;//快豆数量
	private String name;//标题
	private String icon;//图标
	@SerializedName("detail_icon")
	private String detailIcon;//支付图标
	private long time;//下单时间，单位为秒
	@SerializedName("income_type")
	private String incomeType;//收支类型
	private int id;
	private int bonus; //赠送快豆数量
	private int suid; //用户id
	private int type; //流水类型
	private int price; //价格，单位为分
	@SerializedName("order_type")
	private int orderType; //订单类型
	/**
	 * Cache for getTempDate. Once it is non-empty, later changes to time do not change what
	 * getTempDate returns.
	 */
	private String tempDate;
	@SerializedName("order_id")
	private int orderId;
	@SerializedName("due_ddcoin")
	private String dueCoin;
	@SerializedName("serial_number")
	private String serialNumber; //流水号
	@SerializedName("goodsid")
	private int goodsId;
	public static final String INCOME_TYPE_PAY = "Pay";//购买
	public CoinRecordData() {

	}

	public String getBalance() {
		return balance;
	}

	public int getBonus() {
		return bonus;
	}

	public String getCoin() {
		return coin;
	}

	public String getDetailIcon() {
		return detailIcon;
	}

	public String getDueCoin() {
		return dueCoin;
	}

	public String getName() {
		return name;
	}

	public int getOrderId() { return orderId; }

	public int getOrderType() {
		return orderType;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public String getIcon() {
		return icon;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * Divides the price in cents by 100 as a float and formats it with two fixed decimals,
	 * rounding half-even. For example, 1999 gives "19.99", 5 gives "0.05" and 0 gives "0.00".
	 */
	public String getRealPrice() {
		// The leading "0" keeps a digit before the point for amounts under one unit, and ".00"
		// always prints two decimals.
		DecimalFormat df = new DecimalFormat("0.00");
		df.setRoundingMode(RoundingMode.HALF_EVEN);
		return ConvertUtils.convertToString(df.format((float) price / 100), "");
	}

	public String getIncomeType() {
		return incomeType;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public void setBonus(int bonus) {
		this.bonus = bonus;
	}

	public void setDetailIcon(String detailIcon) {
		this.detailIcon = detailIcon;
	}

	public void setDueCoin(String dueCoin) {
		this.dueCoin = dueCoin;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderId(int orderId) { this.orderId = orderId; }

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setIncomeType(String incomeType) {
		this.incomeType = incomeType;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) { this.id = id;}

	public int getSuid() {
		return suid;
	}
	public void setSuid(int suid) {
		this.suid = suid;
	}

	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	/**
	 * Formats the date only when tempDate is empty and then stores the result, so the formatting
	 * runs once per object unless tempDate arrives empty again through a parcel.
	 */
	public String getTempDate() {
		if (StringUtils.isEmpty(tempDate)) {
			// time holds seconds, and Date expects milliseconds. Multiplying the long by 1000
			// keeps the arithmetic in long, so it does not overflow as an int would. For example,
			// 1000 seconds becomes 1000000 ms.
			tempDate = DateFormatController.getInstance().formatPostDate(new Date(time * 1000));
		}
		return tempDate;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setGoodsId(int goodsId) { this.goodsId = goodsId; }

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Kept in source only and discarded at compile time. It declares no elements and restricts no
	 * values.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface BillListType{

	}

	public static final int BILL_TYPE_OUTPUT = 0;//支出
	public static final int BILL_TYPE_INPUT = 1;//收入
	public static final int BILL_TYPE_ALL = -1;//全部


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order written here must match the Parcel constructor field for field; time is the
		// only long.
		dest.writeInt(this.id);
		dest.writeInt(this.suid);
		dest.writeString(this.icon);
		dest.writeString(this.name);
		dest.writeString(this.detailIcon);
		dest.writeInt(this.goodsId);
		dest.writeInt(this.orderId);
		dest.writeInt(this.orderType);
		dest.writeLong(this.time);
		dest.writeInt(this.type);
		dest.writeString(this.state);
		dest.writeString(this.balance);
		dest.writeInt(this.price);
		dest.writeInt(this.bonus);
		dest.writeString(this.dueCoin);
		dest.writeString(this.coin);
		dest.writeString(this.incomeType);
		dest.writeString(this.payChannel);
		dest.writeString(this.tempDate);
		dest.writeString(this.serialNumber);
	}

	/**
	 * Reads the twenty fields in the order writeToParcel wrote them, including the cached
	 * tempDate.
	 */
	protected CoinRecordData(Parcel in) {
		this.id = in.readInt();
		this.suid = in.readInt();
		this.icon = in.readString();
		this.name = in.readString();
		this.detailIcon = in.readString();
		this.goodsId = in.readInt();
		this.orderId = in.readInt();
		this.orderType = in.readInt();
		this.time = in.readLong();
		this.type = in.readInt();
		this.state = in.readString();
		this.balance = in.readString();
		this.price = in.readInt();
		this.bonus = in.readInt();
		this.dueCoin = in.readString();
		this.coin = in.readString();
		this.incomeType = in.readString();
		this.payChannel = in.readString();
		this.tempDate = in.readString();
		this.serialNumber = in.readString();
	}

	/**
	 * Rebuilds records through the protected Parcel constructor and allocates typed arrays for
	 * Android.
	 */
	public static final Parcelable.Creator<CoinRecordData> CREATOR = new Parcelable.Creator<CoinRecordData>() {
		@Override
		public CoinRecordData createFromParcel(Parcel source) {
			return new CoinRecordData(source);
		}

		@Override
		public CoinRecordData[] newArray(int size) {
			return new CoinRecordData[size];
		}
	};
}
