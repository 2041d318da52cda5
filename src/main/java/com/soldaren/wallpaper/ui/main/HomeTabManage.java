/*
 * Builds the tab pages for the home tabs and the DIY template page. It reads the server config key
 * main_tab_config and picks the group whose name matches the category's name. When the server
 * gives no usable tabs, it uses the built-in defaults. Each kept page becomes a
 * MainTabFragmentData with a factory that creates the right Fragment for its pgid. The singleton
 * holds no state, so every call rebuilds its lists.
 */
package com.soldaren.wallpaper.ui.main;

import android.support.v4.app.Fragment;

import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.data.list.PageListIds;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.main.MainTabData;
import com.soldaren.wallpaper.model.main.MainTabDataList;
import com.soldaren.wallpaper.model.main.MainTabFragmentData;
import com.soldaren.wallpaper.ui.WallpaperListFragment;
import com.soldaren.wallpaper.ui.album.AlbumListFragment;
import com.soldaren.wallpaper.ui.community.UserContributionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页各tab（动态壁纸、壁纸、社区）和DIY模板页的标签：
 * 服务端配置 main_tab_config（[{name, page:[{pgid, listid, name, default, stat_name, topic_pic}]}]）中按名称取一组，
 * 没有配置时用默认标签。标签id为列表id，页面类型pgid决定标签页的Fragment。
 */
public class HomeTabManage {
    /**
     * Tab categories; getTabName maps each of them to the group name used in the config.
     */
    public static final int TAB_VIDEO = 1001;
    public static final int TAB_IMAGE = 1002;
    public static final int TAB_COMMUNITY = 1003;
    public static final int TAB_AE_TEMPLATE = 1004;

    /**
     * 页面类型（pgid）
     */
    public static final int PAGE_VIDEO_LIST = 1001;
    /**
     * Page types share some numbers with the TAB_ categories, for example 1001 here and in
     * TAB_VIDEO. They are separate kinds of value and are never compared with each other in this
     * code.
     */
    public static final int PAGE_IMAGE_LIST = 1002;
    public static final int PAGE_ALBUM_LIST = 1003;
    public static final int PAGE_POST_LIST = 1006;
    public static final int PAGE_USER_LIST = 1007;
    /**
     * 关注的人的动态，有新动态时标签显示红点
     */
    public static final int PAGE_DYNAMIC = 1010;

    private static final String CONFIG_KEY = "main_tab_config";

    /**
     * volatile together with the double check in getInstance ensures that only one instance is
     * ever published.
     */
    private static volatile HomeTabManage sInstance;

    private HomeTabManage() {
    }

    public static HomeTabManage getInstance() {
        if (sInstance == null) {
            synchronized (HomeTabManage.class) {
                if (sInstance == null) {
                    sInstance = new HomeTabManage();
                }
            }
        }
        return sInstance;
    }

    /**
     * 标签分类在配置中的名称
     */
    public static String getTabName(int category) {
        switch (category) {
            case TAB_VIDEO:
                return "动态壁纸";
            case TAB_IMAGE:
                return "壁纸";
            case TAB_COMMUNITY:
                return "社区";
            case TAB_AE_TEMPLATE:
                return "DIY模板";
            default:
                return "";
        }
    }

    /**
     * 服务端配置的标签，没有配置或没有该分类时为空列表
     */
    public List<TabFragmentData> getServiceConfigTabDataList(int category) {
        String config = ServerConfig.getString(CONFIG_KEY, "");
        if (StringUtils.isEmpty(config)) {
            return new ArrayList<>();
        }
        // A non-empty config that has no group for this category, or only unsupported pages in it,
        // still gives an empty list.
        return getTabDataList(GsonUtils.jsonToList(config, MainTabDataList.class), getTabName(category));
    }

    /**
     * 首页tab的标签：服务端配置优先，否则为默认标签
     */
    public List<TabFragmentData> getHomeTabDataList(int category) {
        List<TabFragmentData> list = getServiceConfigTabDataList(category);
        // The fallback also applies when the server's group exists but contains no supported
        // pages.
        if (list.isEmpty()) {
            list = getTabDataList(createDefaultTabDataList(), getTabName(category));
        }
        return list;
    }

    /**
     * 取名称为 tabName 的那组标签，跳过不认识的页面类型
     */
    public List<TabFragmentData> getTabDataList(List<MainTabDataList> list, String tabName) {
        List<TabFragmentData> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (MainTabDataList tab : list) {
            // Every group whose name matches contributes its pages, in order; groups with other
            // names are skipped.
            if (tab == null || !StringUtils.equals(tab.getName(), tabName)) {
                continue;
            }
            for (MainTabData page : tab.getPage()) {
                // Pages with a pgid not listed in isSupportPage are dropped instead of failing.
                if (page == null || !isSupportPage(page.getPgid())) {
                    continue;
                }
                MainTabData.TopicPicBean pic = page.getTopicPic();
                // The Fragment is created lazily by the lambda. A missing topic picture gives
                // empty url and pos strings.
                result.add(new MainTabFragmentData(page.getPgid(), page.getListid(), page.getName(),
                        () -> createFragment(page), page.getStatisticsName(),
                        pic == null ? "" : pic.getUrl(), pic == null ? "" : pic.getPos(),
                        page.isDefaultSelected()));
            }
        }
        return result;
    }

    private static boolean isSupportPage(int pgid) {
        return pgid == PAGE_VIDEO_LIST || pgid == PAGE_IMAGE_LIST || pgid == PAGE_ALBUM_LIST
                || pgid == PAGE_POST_LIST || pgid == PAGE_USER_LIST || pgid == PAGE_DYNAMIC;
    }

    private static Fragment createFragment(MainTabData page) {
        switch (page.getPgid()) {
            case PAGE_VIDEO_LIST:
                return WallpaperListFragment.newInstance(true, page.getListid(), page.getName(), page.getStatisticsName());
            case PAGE_IMAGE_LIST:
                return WallpaperListFragment.newInstance(false, page.getListid(), page.getName(), page.getStatisticsName());
            case PAGE_ALBUM_LIST:
                return new AlbumListFragment();
            case PAGE_USER_LIST:
                return UserContributionFragment.newInstance(page.getListid(), page.getStatisticsName());
            // Both PAGE_POST_LIST and PAGE_DYNAMIC land here and get a post list for the page's
            // list id; the album page ignores the list id.
            default:
                return HomePostListFragment.newInstance(page.getListid(), page.getStatisticsName());
        }
    }

    /**
     * DIY模板页的默认标签：做模板用的视频
     */
    public List<MainTabDataList> createAETemplateDefaultTabDataList() {
        List<MainTabDataList> list = new ArrayList<>();
        // The caller is expected to filter this list with getTabDataList using the TAB_AE_TEMPLATE
        // name.
        list.add(createTab(TAB_AE_TEMPLATE,
                new MainTabDataList(PAGE_VIDEO_LIST, WallpaperListManager.LID_AE_TEMP_LIST, "模板视频")));
        return list;
    }

    private List<MainTabDataList> createDefaultTabDataList() {
        List<MainTabDataList> list = new ArrayList<>();
        list.add(createTab(TAB_VIDEO,
                new MainTabDataList(PAGE_VIDEO_LIST, PageListIds.LID_VIDEO_LIST_HOT, "最热"),
                new MainTabDataList(PAGE_VIDEO_LIST, PageListIds.LID_VIDEO_LIST_NEW, "最新")));
        list.add(createTab(TAB_IMAGE,
                new MainTabDataList(PAGE_IMAGE_LIST, PageListIds.LID_IMAGE_LIST_HOT, "最热"),
                new MainTabDataList(PAGE_IMAGE_LIST, PageListIds.LID_IMAGE_LIST_NEW, "最新"),
                new MainTabDataList(PAGE_ALBUM_LIST, PageListIds.LID_ALBUM_LIST_HOT, "套图")));
        list.add(createTab(TAB_COMMUNITY,
                new MainTabDataList(PAGE_POST_LIST, PageListIds.LID_POST_LIST_HOT, "热门"),
                new MainTabDataList(PAGE_POST_LIST, PageListIds.LID_POST_LIST_NEW, "最新"),
                new MainTabDataList(PAGE_DYNAMIC, WallpaperListManager.LID_USER_ATTENTION_POST_LIST, "关注"),
                new MainTabDataList(PAGE_USER_LIST, PageListIds.LID_USER_LIST, "大V")));
        return list;
    }

    private static MainTabDataList createTab(int category, MainTabDataList... pages) {
        ArrayList<MainTabData> pageList = new ArrayList<>();
        for (MainTabDataList page : pages) {
            pageList.add(page);
        }
        // 每组第一个为默认选中的标签
        pageList.get(0).setDefaultSelected(true);
        return new MainTabDataList(getTabName(category), pageList);
    }
}
