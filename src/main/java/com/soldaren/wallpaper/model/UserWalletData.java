/*
 * Wallet balance kept as an integer count of the smallest currency unit, with a conversion to a
 * two-decimal amount.
 */
package com.soldaren.wallpaper.model;

import com.soldaren.common.utils.ConvertUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UserWalletData {
	private int amt;// 钱包金额,单位为:分

	public int getAmt() {
		return amt;
	}

	public double getRealAmt() {
		// Locale.US fixes '.' as the decimal separator so the text parses back. Example: amt 1234
		// becomes 12.34f, is formatted as "12.34" and returned as 12.34.
		DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		format.setRoundingMode(RoundingMode.HALF_EVEN);
		String resultStr = format.format((float)amt / 100);
		return ConvertUtils.convertToDouble(resultStr, 0);
	}

	public void setAmt(int amt) {
		this.amt = amt;
	}
}
