/* Stand-in for the Aliyun player SDK: error kinds. MediaPlayer's "unsupported" and "malformed" errors count as decode errors, all others as unknown. */
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_DECODE_VIDEO,
    ERROR_UNKNOWN
}
