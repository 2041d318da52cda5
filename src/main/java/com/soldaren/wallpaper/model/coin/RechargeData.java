/*
 * Holds one recharge option, with its coin amount, bonus, discount, price and checked state, and
 * formats the price for display.
 */
package com.soldaren.wallpaper.model.coin;

import com.google.gson.annotations.SerializedName;
import com.soldaren.common.utils.ConvertUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 专门用来记录充值是时，所选中的充值项
 */
public class RechargeData {

	@SerializedName("ddcoin")
	private String coin;             // 充值对应的DD币的数量
	@SerializedName("checked")
	private boolean checked;
	private int bonus;              // 充值对应的赠送的币的数量
	private int id;                 // 充值对应的id
	private float discount;         // 折扣
	private int price;              // 支付价格

	public int getBonus() {
		return bonus;
	}

	public String getCoin() {
		return coin;
	}

	public float getDiscount() {
		return discount;
	}

	public int getId() {
		return id;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * Divides the integer price by 100 and formats it with two decimals, so 1999 gives "19.99" and
	 * 5 gives "0.05". The text is then passed through ConvertUtils with an empty default.
	 */
	public String getRealPrice() {
		DecimalFormat two = new DecimalFormat("0.00");
		// 舍入规则(四舍六入五成双)
		two.setRoundingMode(RoundingMode.HALF_EVEN);
		String discountStr = two.format(1.0f * price / 100);
		discountStr = ConvertUtils.convertToString(discountStr, "");
		return discountStr;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setBonus(int bonus) {
		this.bonus = bonus;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPrice(int price) {
		this.price = price;
	}

}
