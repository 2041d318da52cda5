/*
 * Adds the wallpaper server's own result codes to the shared ApiCode set as interface constants;
 * their signs vary, with negatives such as -601 and positives such as 367 and 20055.
 */
package com.soldaren.wallpaper.data.api.service;

import com.soldaren.common.net.ApiCode;

public interface WallpaperApiCode extends ApiCode {
    int CODE_NO_LOGIN = -601; // 未登录
    int CODE_USER_INFO_ERROR = -603;
    int CODE_COMMENT_ID_ILLEGAL = -604;
    int CODE_LIST_ID_ILLEGAL = -605;
    int CODE_ATTENTION_REPEATED = -4; // 已经关注了
    int CODE_SEARCH_FORBID = 501; // 搜索功能被禁用
    int CODE_PARAMS_ILLEGAL = -608; // 参数不合法
    int CODE_REPEAT_REQUEST = -609; //重复请求
    int CODE_VERIFY_CODE_ERROR = 582; // 验证码错误
    int CODE_DOWN_FREE_AD_NONE = 20055; // 今日免广告下载次数达到上限
    int CODE_VERIFY_CODE_EXPIRED = 581; // 验证码已过期
    int CODE_RELOGIN = 367; // 登录信息已失效,需要重新登录
}
