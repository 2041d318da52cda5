/*
 * Goods in one shop section, paged by the base server list. The category doubles as the list id,
 * while the section id drives each request together with the page number and page size.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.coin.GoodsData;

/**
 * 商城某个栏目下的商品
 *
 * @see com.soldaren.wallpaper.model.coin.GoodsSectionData
 */
public class GoodsList extends BaseServerList<GoodsData> {
	private final int mSection;

	/**
	 * @param section  栏目 id
	 * @param category 栏目的商品类别，作为列表 id
	 */
	public GoodsList(int section, int category) {
		super(category, GoodsData.class);
		mSection = section;
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		return AppDepend.Ins.provideDataManager().getGoodsList(mSection, page, mPageSize);
	}
}
