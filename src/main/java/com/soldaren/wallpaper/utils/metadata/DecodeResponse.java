/*
 * Decode outcome; both taggers build a failure with text null.
 */
package com.soldaren.wallpaper.utils.metadata;

/**
 * 读取结果：文件里有标记时成功，text为写入的文本；没有标记或文件无法解析时失败
 */
public class DecodeResponse {
	private final boolean success;
	public final String text;

	DecodeResponse(boolean success, String text) {
		this.success = success;
		this.text = text;
	}

	public boolean isSuccess() {
		return success;
	}
}
