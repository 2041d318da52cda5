package com.soldaren.wallpaper.model;

/**
 * 发表评论接口（ApiService.reportComment）的返回数据。No caller reads a field of it.
 */
public class SendCommentResponseData_Temp {
}
