/*
 * Loads the first screen of one category label and caches it. A request without force answers from
 * the cache, or is dropped while another load is running. A forced request cancels the running
 * call and starts again. Success and failure both clear the two retrieving flags and report
 * through OnServiceDataCallback if one is set. A parsed result replaces the cached
 * CategoryListData after the old one is destroyed. onDestroy cancels the call and drops the cache,
 * so the next request loads from the network again.
 */
package com.soldaren.wallpaper.ui.category.presenter;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.Call;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.wallpaper.data.parser.CategoryListParse;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.category.CategoryListData;

import java.nio.charset.StandardCharsets;

/**
 * 分类详情（某个分类下的某个label）的首屏数据：专辑、视频、壁纸、套图四个分区，
 * 由 CategoryListParse 解析成 CategoryListData，各分区之后的分页由各自的列表加载。
 */
public class CategoryListPresenter {
    private final int classId;
    private final int labelId;
    private final boolean newList; // 是否最新列表，否则为最热

    private OnServiceDataCallback callback;
    private Call<byte[]> call;
    private boolean retrieving = false;
    /**
     * True only while a load started with force is in flight; isForceRetrieving exposes it so a
     * pull-to-refresh can be told apart from a first load.
     */
    private boolean forceRetrieving = false;
    private CategoryListData listData;

    public CategoryListPresenter(int classId, int labelId, boolean newList) {
        this.classId = classId;
        this.labelId = labelId;
        this.newList = newList;
    }

    public void setServiceDataCallback(OnServiceDataCallback callback) {
        this.callback = callback;
    }

    public boolean isForceRetrieving() {
        return forceRetrieving;
    }

    /**
     * @param force true 为下拉刷新：重新请求并替换正在进行的请求；false 时已有数据直接返回
     */
    public void getServiceData(boolean force) {
        // The cache is checked before the in-flight flag. A second call made during loading
        // returns with no callback, so only the running call's result is delivered.
        if (!force) {
            if (listData != null) {
                if (callback != null) {
                    callback.success(listData);
                }
                return;
            }
            if (retrieving) {
                return;
            }
        } else if (call != null) {
            call.cancel();
        }
        retrieving = true;
        forceRetrieving = force;
        // labelId is sent as a string, and the sort argument follows newList: 0 for the newest
        // list, 1 otherwise.
        call = AppDepend.Ins.provideDataManager().getCategoryList(classId, 0, String.valueOf(labelId),
                newList ? 0 : 1, false, newList);
        call.enqueue(new HttpCallback<byte[]>() {
            @Override
            public void onSuccess(ApiResponse<byte[]> response) {
                retrieving = false;
                forceRetrieving = false;
                byte[] body = response.getData();
                // A null body and a failed parse both end in error(), and the previous cache is
                // kept.
                CategoryListData data = body == null ? null
                        : new CategoryListParse(classId, labelId, !newList).parse(new String(body, StandardCharsets.UTF_8));
                if (data == null) {
                    if (callback != null) {
                        callback.error();
                    }
                    return;
                }
                // The old data is destroyed only once a valid replacement exists, so a failed
                // refresh leaves the cache usable.
                if (listData != null) {
                    listData.destroy();
                }
                listData = data;
                if (callback != null) {
                    callback.success(data);
                }
            }

            @Override
            public void onFail(String msg, int code) {
                retrieving = false;
                forceRetrieving = false;
                if (callback != null) {
                    callback.error();
                }
            }
        });
    }

    public void onDestroy() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        // The flags are reset so a later getServiceData(false) is not blocked by a call that was
        // cancelled here.
        retrieving = false;
        forceRetrieving = false;
        if (listData != null) {
            listData.destroy();
            listData = null;
        }
    }

    public interface OnServiceDataCallback {
        void error();

        void success(CategoryListData data);
    }
}
