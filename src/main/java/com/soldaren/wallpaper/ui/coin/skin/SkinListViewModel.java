/*
 * Builds the tab list for the skin screen and drives its loading, content and failed states. With
 * showAllPendant false, it publishes one local tab right away. Otherwise it fetches goods sections
 * on the network executor and parses the sections array from the response JSON. Each non-null
 * section becomes a tab whose list fragment is created by a supplier. The list and the state
 * change are posted back to the main thread. The tab LiveData is created lazily and observed by
 * the activity.
 */
package com.soldaren.wallpaper.ui.coin.skin;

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

public class SkinListViewModel extends BaseViewModel {
    private MutableLiveData<List<TabFragmentData>> tabFragmentLiveData;

    /**
     * 是否显示全部商品
     */
    boolean showAllPendant;

    public SkinListViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 获取商品列表分类
     */
    public void getGoodsSectionList() {
        // This branch runs on the calling thread and uses setValue directly, so it must be called
        // from the main thread.
        if (!showAllPendant) {
            // 只显示已购买
            List<TabFragmentData> tabs = new ArrayList<>();
            tabs.add(new TabFragmentData(1, "已购买",
                    () -> SkinBuyListFragment.newInstance()));
            getTabFragmentLiveData().setValue(tabs);
            showContentView();
            return;
        }

        showLoadingView();
        AppExecutors.getInstance().networkIO().execute(() -> {
            // The request executes synchronously, which is why this whole block runs on the
            // network executor.
            ApiResponse<String> response = AppDepend.Ins.provideDataManager().getGoodsSection(
                    String.valueOf(2002)).execute();
            if (response != null && response.isSucceed()) {
                ArrayList<GoodsSectionData> shelvesList = null;
                // A parse failure leaves shelvesList null, which then meets the empty check and
                // shows the failed view instead of throwing.
                try {
                    JSONObject jsonObj = new JSONObject(response.getData());
                    shelvesList = GsonUtils.jsonToList(JsonUtils.getString(jsonObj, "sections"),
                            GoodsSectionData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (ListUtils.isEmpty(shelvesList)) {
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        showFailedView();
                    });
                    return;
                }

                List<TabFragmentData> tabFragmentDataList = new ArrayList<>();
                for (GoodsSectionData data : shelvesList) {
                    // Null entries are skipped, so the tab count can be lower than the number of
                    // sections.
                    if (data != null) {
                        // The supplier captures each section's id and category, so building the
                        // fragment waits until the supplier is invoked.
                        tabFragmentDataList.add(new TabFragmentData(data.getId(), data.getName(),
                                () -> SkinAllListFragment.newInstance(data.getId(), data.getCategory())));
                    }
                }

                AppExecutors.getInstance().mainThread().execute(() -> {
                    getTabFragmentLiveData().setValue(tabFragmentDataList);
                    showContentView();
                });
            } else {
                // A response that arrived but failed shows its prompt as a toast first. A null
                // response only switches to the failed view.
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (response != null) {
                        toast(response.getPrompt());
                    }
                    showFailedView();
                });
            }
        });
    }

    public MutableLiveData<List<TabFragmentData>> getTabFragmentLiveData() {
        if (tabFragmentLiveData == null) {
            tabFragmentLiveData = new MutableLiveData<>();
        }
        return tabFragmentLiveData;
    }
}
