/*
 * Holder for a withdrawal account's display name, openid and picture, all settable after
 * construction.
 */
package com.soldaren.wallpaper.model;

public class UserWithdrawData {
	private String name;
	private String openid;
	private String pic;

	/**
	 * Arguments come in openid, pic, name order, unlike the field order, so callers must match
	 * this signature.
	 */
	public UserWithdrawData(String openid, String pic, String name) {
		this.openid = openid;
		this.pic = pic;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getOpenid() {
		return openid;
	}

	public String getPic() {
		return pic;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
