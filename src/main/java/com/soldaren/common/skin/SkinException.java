/*
 * Error type for skin loading that carries one of the negative codes below. It is made only
 * through the create factories, with either a message or a cause.
 */
package com.soldaren.common.skin;

/**
 * Extends Throwable rather than Exception, so a catch of Exception does not catch it.
 */
public class SkinException extends Throwable {
	/**
	 * 未知异常
	 */
	public static final int UNKONW = -1;

	/**
	 * skin data 路径为空
	 */
	public static final int SKIN_PATH_EMPTY = -2;

	/***
	 * 皮肤路径不存在
	 */
	public static final int SKIN_PATH_NO_FIND = -3;

	/**
	 * 皮肤下面的配置文件不存在
	 */
	public static final int SKIN_CONFIG_NO_FIND = -4;

	/**
	 * 皮肤下面的 icon 文件夹不存在
	 */
	public static final int SKIN_ICON_DIR_NO_FIND = -5;

	/**
	 * 皮肤下面的配置文件为空
	 */
	public static final int SKIN_CONFIG_EMPTY = -6;

	/**
	 * 皮肤下面的配置文件逆序列化异常
	 */
	public static final int SKIN_CONFIG_SERIALIZED = -7;

	/**
	 * 皮肤版本低，需要更新
	 */
	public static final int SKIN_VERSION_LOW = -8;


	/**
	 * Both constructors overwrite this field, so UNKONW is only its initial value.
	 */
	private int code = UNKONW;

	private SkinException(int code, String detailMessage) {
		super(detailMessage);
		this.code = code;
	}

	public static SkinException create(int code, String msg) {
		return new SkinException(code, msg);
	}

	private SkinException(int code, Throwable throwable) {
		super(throwable);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static SkinException create(int code, Throwable throwable) {
		return new SkinException(code, throwable);
	}
}
