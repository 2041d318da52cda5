package com.soldaren.wallpaper.ui.webview;

/**
 * 帮助说明的图文页（设置教程、插件说明），由 Intent 的 "url" 给出地址
 */
public class BdImgActivity extends WebViewActivity {

    @Override
    protected String getDefaultTitle() {
        return "帮助";
    }
}
