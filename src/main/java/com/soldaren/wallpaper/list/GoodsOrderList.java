/*
 * Orders for one purchased-goods type, whose type number is also the list id. The first page
 * arrives through setData, and later pages request the user's orders of that type by page. The
 * name and remaining count are holders set from outside.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.coin.OrderData;

/**
 * 某类已购商品（如免广告次数）的订单：第一页由 AdOrderParse 给出，加载更多时请求该类订单的下一页
 */
public class GoodsOrderList extends BaseServerList<OrderData> {
	private final int mType;
	private String mName = "";
	private int mRemain;

	public GoodsOrderList(int type) {
		super(type, OrderData.class);
		mType = type;
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		// The type is sent as a string, and no page size is passed.
		return AppDepend.Ins.provideDataManager().getUserOrderList(String.valueOf(mType), page);
	}

	public int getType() {
		return mType;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	/**
	 * 剩余可用次数
	 */
	public int getRemain() {
		return mRemain;
	}

	public void setRemain(int remain) {
		mRemain = remain;
	}

	public void setData(MyArrayList<OrderData> data) {
		// Replaces the contents and takes hasMore from the given page. With null the list is only
		// emptied and hasMore keeps its previous value.
		mData.clear();
		if (data != null) {
			mData.addAll(data);
			mData.hasMore = data.hasMore;
		}
	}
}
