package com.soldaren.common.net;

/**
 * 请求结果码。0 为成功；服务端业务码由各应用在子接口中补充（如 WallpaperApiCode），
 * 这里只放网络层自己产生的码，取值避开服务端已用的码。
 */
public interface ApiCode {
    int CODE_SUCCESS = 0;
    int CODE_NET_ERROR = -1; // 连接失败或读写中断
    int CODE_HTTP_ERROR = -2; // HTTP 状态码不是 2xx
    int CODE_PARSE_ERROR = -3; // 数据解析失败
}
