package com.soldaren.wallpaper.data;

import com.soldaren.wallpaper.data.api.service.ApiService;
import com.soldaren.wallpaper.data.sp.PreferencesHelper;

/**
 * 数据层对外的全部方法：服务端接口加本地偏好设置，通过 AppDepend.Ins.provideDataManager() 取得。
 */
public interface DataManager extends ApiService, PreferencesHelper {
}
