/*
 * Loads the free-ad sections and turns each one into a tab whose fragment is built on demand.
 * getGoodsSectionList shows the loading view and runs the request on the network executor. It then
 * returns to the main thread to publish the tabs and the content view, or to show the failed view.
 */
package com.soldaren.wallpaper.ui.coin.freead;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.base.BaseViewModel;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.coin.GoodsSectionData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FreeAdViewModel extends BaseViewModel {

	private MutableLiveData<List<TabFragmentData>> tabFragmentLiveData;

	public FreeAdViewModel(@NonNull Application application) {
		super(application);
	}

	public void getGoodsSectionList() {
		showLoadingView();
		AppExecutors.getInstance().networkIO().execute(() -> {
			// The response is used as soon as this returns, so the request finishes inside this
			// background task.
			final ApiResponse<String> response = AppDepend.Ins.provideDataManager().getGoodsSection(String.valueOf(1000)).execute();
			if (response != null && response.isSucceed()) {
				try {
					final JSONObject json = new JSONObject(response.getData());
					// The data is parsed as a JSON object, and its "sections" string becomes the
					// GoodsSectionData list. A parse error goes to the catch below and ends in the
					// failed view.
					final List<GoodsSectionData> sectionList = GsonUtils.jsonToList(JsonUtils.getString(json, "sections"), GoodsSectionData.class);
					if (!ListUtils.isEmpty(sectionList)) {
						final List<TabFragmentData> tabFragmentList = new ArrayList<>();
						for (int i = 0; i < sectionList.size(); i++) {
							final GoodsSectionData sectionData = sectionList.get(i);
							// Null entries are skipped. Each tab holds the section id and name,
							// and its factory passes the id and category to FreeAdListFragment.
							if (sectionData != null) {
								tabFragmentList.add(new TabFragmentData(sectionData.getId(), sectionData.getName(), () ->
									FreeAdListFragment.newInstance(sectionData.getId(), sectionData.getCategory())));
							}
						}
						// LiveData.setValue must be called on the main thread, hence the post. The
						// return after it stops the failure post below from also running.
						AppExecutors.getInstance().mainThread().execute(() -> {
							getTabFragmentLiveData().setValue(tabFragmentList);
							showContentView();
						});
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached on a null or unsuccessful response, a parse error, or an empty section list.
			AppExecutors.getInstance().mainThread().execute(this::showFailedView);
		});
	}

	public MutableLiveData<List<TabFragmentData>> getTabFragmentLiveData() {
		if (tabFragmentLiveData == null) {
			tabFragmentLiveData = new MutableLiveData<>();
		}
		return tabFragmentLiveData;
	}
}
