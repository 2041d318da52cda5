/*
 * Pages through the current user's coin transactions, requesting each page with the shared page
 * size and the type kept from construction.
 */
package com.soldaren.wallpaper.ui.coin.record;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.BaseServerList;
import com.soldaren.wallpaper.model.coin.CoinRecordData;

/**
 * 当前用户的多多币收支记录
 */
public class CoinRecordList extends BaseServerList<CoinRecordData> {
    /**
     * -1 全部，1 获取，0 支出
     */
    private final int mType;

    public CoinRecordList(int type) {
        super(type, CoinRecordData.class);
        mType = type;
    }

    @Override
    protected Call<byte[]> requestPage(int page) {
        // mType is sent unchanged with every page request.
        return AppDepend.Ins.provideDataManager().getCoinBillList(0, page, mPageSize, mType);
    }
}
