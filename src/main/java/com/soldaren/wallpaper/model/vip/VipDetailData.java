/*
 * Gson maps the vip_info, vip_pay_list and vip_right JSON keys onto the membership info, the
 * purchase package list and the rights list through the SerializedName annotations.
 */
package com.soldaren.wallpaper.model.vip;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * vip 详情数据
 */
public class VipDetailData {
    @SerializedName("vip_info")
	private VipInfoData vipInfo;

    @SerializedName("vip_pay_list")
	private List<VipPayData> payData;

    @SerializedName("vip_right")
	private List<VipRightData> rewardData;

	public List<VipPayData> getPayData() {
		return payData;
	}

	public List<VipRightData> getRewardData() {
		return rewardData;
	}

	public VipInfoData getVipInfo() {
		return vipInfo;
	}

	/**
	 * Returns false when the response carried no vip_info, instead of throwing on the null.
	 */
	public boolean isVip() {
		return null != vipInfo && vipInfo.isVip();
	}

	public void setPayData(List<VipPayData> payData) {
		this.payData = payData;
	}

	public void setRewardData(List<VipRightData> rewardData) {
		this.rewardData = rewardData;
	}

	public void setVipInfo(VipInfoData vipInfo) {
		this.vipInfo = vipInfo;
	}
}
