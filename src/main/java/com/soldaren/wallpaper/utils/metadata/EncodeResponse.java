/*
 * Encode outcome, built only through the two factories: success leaves msg null and fail leaves
 * outFilePath null, so exactly one of the two is set.
 */
package com.soldaren.wallpaper.utils.metadata;

/**
 * 写入结果：成功时outFilePath为写好标记的新文件，失败时msg为原因
 */
public class EncodeResponse {
	private final boolean success;
	public final String outFilePath;
	public final String msg;

	private EncodeResponse(boolean success, String outFilePath, String msg) {
		this.success = success;
		this.outFilePath = outFilePath;
		this.msg = msg;
	}

	static EncodeResponse success(String outFilePath) {
		return new EncodeResponse(true, outFilePath, null);
	}

	static EncodeResponse fail(String msg) {
		return new EncodeResponse(false, null, msg);
	}

	public boolean isSuccess() {
		return success;
	}
}
