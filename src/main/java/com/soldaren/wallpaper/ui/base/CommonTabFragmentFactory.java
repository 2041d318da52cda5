/*
 * Ready-made tab containers, each built from a fixed list of labels and a factory that picks a
 * child fragment by comparing the label text. The factories ignore the index, and a label they do
 * not recognize produces null. Each method chooses the container type (sub-tab or top tab), the
 * offscreen limit and, for the coin log, adjust mode.
 */
package com.soldaren.wallpaper.ui.base;

import android.support.v4.app.Fragment;

import com.soldaren.wallpaper.ui.category.CategoryDetailListFragment;
import com.soldaren.wallpaper.ui.coin.goods.GoodsListFragment;
import com.soldaren.wallpaper.ui.coin.record.CoinRecordFragment;
import com.soldaren.wallpaper.ui.original.OriginListFragment;

import java.util.ArrayList;

public class CommonTabFragmentFactory {
    /**
     * 分类详情列表
     */
    public static CommonTabFragment getCategoryListFragment(final int catId, final String catName,
                                                            final int subId, final String subName) {
        // Two labels map to the same list fragment; the final boolean is false for the first label
        // and true for the second. The sub-tab container keeps its default limit of 1.
        ArrayList<String> labels = new ArrayList<>();
        labels.add("最热");
        labels.add("最新");
        return CommonSubTabFragment.newInstance("分类列表", labels,
                new CommonTabFragment.FragmentFactory() {
                    @Override
                    public Fragment create(int index, String label) {
                        // Matching is by label text, so renaming a label here without updating the
                        // list above makes create return null for that tab.
                        if ("最热".equalsIgnoreCase(label)) {
                            return CategoryDetailListFragment.newInstance(catId, catName, subId
                                    , subName, false);
                        } else if ("最新".equalsIgnoreCase(label)) {
                            return CategoryDetailListFragment.newInstance(catId, catName, subId
                                    , subName, true);
                        }
                        return null;
                    }
                });
    }


    /**
     * 日志
     */
    public static CommonTabFragment getCoinLogFragment() {
        // Three labels, each mapped to a record fragment with its own argument value (-1, 1, 0).
        // The container keeps two offscreen pages and turns adjust mode on.
        ArrayList<String> labels = new ArrayList<>();
        labels.add("全部记录");
        labels.add("获取记录");
        labels.add("支出记录");
        return CommonTabFragment.newInstance("多多币记录", labels,
                new CommonTabFragment.FragmentFactory() {
                    @Override
                    public Fragment create(int index, String label) {
                        if ("全部记录".equalsIgnoreCase(label)) {
                            return CoinRecordFragment.newInstance(-1);
                        } else if ("获取记录".equalsIgnoreCase(label)) {
                            return CoinRecordFragment.newInstance(1);
                        } else if ("支出记录".equalsIgnoreCase(label)) {
                            return CoinRecordFragment.newInstance(0);
                        }
                        return null;
                    }
                }, 2, true);
    }

    /**
     * 原创
     */
    public static CommonTabFragment getOriginFragment(boolean isSub) {
        // The first two labels map to OriginListFragment with true and false, and the third maps
        // to GoodsListFragment with 2.
        ArrayList<String> labels = new ArrayList<>();
        labels.add("视频");
        labels.add("壁纸");
        labels.add("个性装扮");
        CommonTabFragment.FragmentFactory factory = new CommonTabFragment.FragmentFactory() {
            @Override
            public Fragment create(int index, String label) {
                if ("视频".equalsIgnoreCase(label)) {
                    return OriginListFragment.newInstance(true);
                } else if ("壁纸".equalsIgnoreCase(label)) {
                    return OriginListFragment.newInstance(false);
                } else if ("个性装扮".equalsIgnoreCase(label)) {
                    return GoodsListFragment.newInstance(2);
                }
                return null;
            }
        };
        // isSub chooses the sub-tab container or the top-tab container; both get the same labels,
        // the same factory and a limit of 2, and the top-tab variant has adjust mode off.
        return isSub ?
                CommonSubTabFragment.newInstance("原创", labels, factory, 2)
                :
                CommonTabFragment.newInstance("原创", labels, factory, 2);
    }
}
