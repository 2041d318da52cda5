package com.soldaren.wallpaper.ui.upload;

import android.arch.lifecycle.ViewModel;

/**
 * 上传页跨配置变化保留的状态
 */
public class UploadEntranceViewModel extends ViewModel {
	/**
	 * 首次进入且没有预选内容时自动打开选择页，只打开一次
	 */
	public boolean autoOpenPicker = true;
}
