package com.soldaren.common.skin;

/**
 * Supplies the skin built from the APK's own res/values data.
 */
public interface ISkinDataFactory {
	/**
	 * 返回 APK 资源对应的皮肤数据，即 res/values 目录下的内容
	 */
	SkinData getDefaultSkinData();
}
