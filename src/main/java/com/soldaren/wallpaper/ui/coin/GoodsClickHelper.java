/*
 * Tracks which goods the user has opened so their New badge can be cleared. setClick stores a
 * boolean per id in shared preferences and broadcasts that id. updateNew and updateNewTag either
 * apply the stored flags to whole lists or clear the badge on one matching item.
 */
package com.soldaren.wallpaper.ui.coin;

import android.os.Bundle;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.SPUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.coin.GoodsListData;

import java.util.List;

/**
 * 商品点击状态（New标签）帮助类
 */
public class GoodsClickHelper {


    public static final String EVENT_GOODS_LIST_NEW_CLICK_ID = "event_goods_list_new_click_id";
    /**
     * 设置点击事件
     *
     * @param id 商品id
     */
    public static void setClick(String id) {
        String goodsKey = getClickKey(id);
        // The flag is saved before the event is sent, so a listener that re-reads flags through
        // updateNewTag already finds this click stored.
        SPUtils.savePrefBoolean(BaseApplication.getContext(),goodsKey, true);
        Bundle args = new Bundle();
        args.putString(EVENT_GOODS_LIST_NEW_CLICK_ID, id);
        EventManager.getInstance().sendEvent("event_goods_list_new_click", args);
    }

    public static void updateNew(List<GoodsListData> list){
        if(!ListUtils.isEmpty(list)){
            for(GoodsListData data : list){
                if(data!=null){
                    updateNewTag(data.getGoodsDataList());
                }
            }
        }
    }

    /**
     * 设置是否New
     *
     * @param list 商品列表数据
     */
    public static void updateNewTag(List<GoodsData> list) {
        if (!ListUtils.isEmpty(list)) {
            for (GoodsData data : list) {
                if (data != null) {
                    String goodsKey = getClickKey(data.getId());
                    boolean isClick = SPUtils.loadPrefBoolean(BaseApplication.getContext(),goodsKey, false);
                    // New stays only if the item was already marked new and no click is stored.
                    // For example, isNew true with a stored true gives false, and a stored click
                    // can never turn New back on.
                    data.setNew(data.isNew() && !isClick);
                }
            }
        }
    }
    private static String getClickKey(String goodsId) {
        // A null id becomes the key suffix "null" through Java string concatenation.
        return "goods_list_click_id_" + goodsId;
    }
    /**
     * 设置是否New
     *
     * @param list 商品列表数据
     */
    public static void updateNew(List<GoodsListData> list,String goodsId) {
        if (!ListUtils.isEmpty(list)) {
            for (GoodsListData groupData : list) {
                if (groupData != null) {
                    // The loop stops at the first group that holds the id, so a duplicate in a
                    // later group keeps its badge.
                    if(updateNewTag(groupData.getGoodsDataList(),goodsId)){
                        break;
                    }
                }
            }
        }
    }

    /**
     * 设置是否New
     *
     * @param list 商品列表数据
     */
    public static boolean updateNewTag(List<GoodsData> list,String goodsId) {
        if (!ListUtils.isEmpty(list)) {
            for (GoodsData data : list) {
                if (data != null) {
                    if (StringUtils.equalsIgnoreCase(data.getId(), goodsId)) {
                        // Only the first match in this list is cleared, and nothing is written to
                        // preferences here.
                        data.setNew(false);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
