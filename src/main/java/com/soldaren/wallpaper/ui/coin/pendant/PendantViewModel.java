/*
 * Builds the tab list for a pendant screen: either one local tab or one tab per section fetched
 * from the server. getGoodsSectionList drives the page state through showLoadingView,
 * showContentView and showFailedView, and publishes the tabs through tabFragmentLiveData. The
 * remote path blocks on a network executor. It hops back to the main thread before touching
 * LiveData or the page state, because LiveData.setValue must be called on the main thread.
 */
package com.soldaren.wallpaper.ui.coin.pendant;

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
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.coin.GoodsSectionData;
import com.soldaren.wallpaper.model.coin.OrderData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PendantViewModel extends BaseViewModel {
    /**
     * Chooses the branch in getGoodsSectionList. It starts false, which selects the single local
     * tab.
     */
    boolean useRemoteSections;
    private MutableLiveData<List<TabFragmentData>> tabFragmentLiveData;
    private MutableLiveData<OrderData> addOrderLiveData;
    private MutableLiveData<GoodsData> selectGoodsDataLiveData;

    public PendantViewModel(@NonNull Application application) {
        super(application);
    }

    public void getGoodsSectionList() {
        if (!useRemoteSections) {
            List<TabFragmentData> tabFragmentData = new ArrayList<>();
            // Tabs take a fragment factory method reference rather than a built fragment.
            tabFragmentData.add(new TabFragmentData(1, "已购买", PendantBuyListFragment::newInstance));
            getTabFragmentLiveData().setValue(tabFragmentData);
            showContentView();
        } else {
            showLoadingView();
            AppExecutors.getInstance().networkIO().execute(() -> {
                // execute() is synchronous here, which is why this runs on the network executor.
                ApiResponse<String> response = AppDepend.Ins.provideDataManager()
                        .getGoodsSection(String.valueOf(2001))
                        .execute();
                if (response != null && response.isSucceed()) {
                    try {
                        // The response body is a JSON string. Its sections field is read as a
                        // string and then converted into the section list.
                        List<GoodsSectionData> goodsSectionList = GsonUtils.jsonToList(
                                JsonUtils.getString(new JSONObject(response.getData()), "sections"), GoodsSectionData.class);
                        if (!ListUtils.isEmpty(goodsSectionList)) {
                            List<TabFragmentData> tabFragmentData = new ArrayList<>();
                            for (GoodsSectionData goodsSectionData : goodsSectionList) {
                                // Null entries are skipped, so a list made only of nulls still
                                // counts as success and shows the content view with no tabs.
                                if (goodsSectionData != null) {
                                    // Each lambda captures its own loop variable, so every tab
                                    // builds a list fragment for its own section id and category.
                                    tabFragmentData.add(new TabFragmentData(goodsSectionData.getId(), goodsSectionData.getName(),
                                            () -> PendantAllListFragment.newInstance(goodsSectionData.getId(), goodsSectionData.getCategory())));
                                }
                            }
                            AppExecutors.getInstance().mainThread().execute(() -> {
                                getTabFragmentLiveData().setValue(tabFragmentData);
                                showContentView();
                            });
                            // Returning here skips the failure post below. An empty list or a
                            // parse exception falls through to it.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppExecutors.getInstance().mainThread().execute(() -> showFailedView());
                } else {
                    // A response that arrived but did not succeed shows its prompt before the
                    // failed view. A null response only shows the failed view.
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        if (response != null) {
                            toast(response.getPrompt());
                        }
                        showFailedView();
                    });
                }
            });
        }
    }

    public MutableLiveData<List<TabFragmentData>> getTabFragmentLiveData() {
        if (tabFragmentLiveData == null) {
            tabFragmentLiveData = new MutableLiveData<>();
        }
        return tabFragmentLiveData;
    }

    public MutableLiveData<OrderData> getAddOrderLiveData() {
        if (addOrderLiveData == null) {
            addOrderLiveData = new MutableLiveData<>();
        }
        return addOrderLiveData;
    }

    public MutableLiveData<GoodsData> getSelectGoodsDataLiveData() {
        if (selectGoodsDataLiveData == null) {
            selectGoodsDataLiveData = new MutableLiveData<>();
        }
        return selectGoodsDataLiveData;
    }
}
