/* Stand-in for the Aliyun player SDK: one info event, carrying MediaPlayer's info code and extra. */
package com.aliyun.player.bean;

public class InfoBean {
    private final int what;
    private final int extra;

    public InfoBean(int what, int extra) {
        this.what = what;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "InfoBean{what=" + what + ", extra=" + extra + "}";
    }
}
