/*
 * Loads the first screen of a topic detail and reports it through OnServiceDataCallback.
 * getServiceData runs one request at a time: a non-forced call is dropped while a request is
 * running, and a forced call cancels the running request and starts a new one. Both success and
 * failure clear the retrieving flags before the callback. The sort chosen with setListSort takes
 * effect on the next request.
 */
package com.soldaren.wallpaper.ui.topic.presenter;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.Call;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.data.parser.TopicListParse;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.topic.TopicListData;

import java.nio.charset.StandardCharsets;

/**
 * 专题详情的首屏数据（专题信息、相关圈子、视频、图片、商品），按最新或最热排序请求
 */
public class TopicListPresenter {
    private static final String SORT_NEW = "new";
    private static final String SORT_HOT = "hot";

    private final int listId;
    private boolean newList = true;
    private OnServiceDataCallback callback;
    private Call<byte[]> call;
    private boolean retrieving = false;
    private boolean forceRetrieving = false;

    public TopicListPresenter(int listId) {
        this.listId = listId;
    }

    public void setListSort(boolean newList) {
        this.newList = newList;
    }

    public void setServiceDataCallback(OnServiceDataCallback callback) {
        this.callback = callback;
    }

    public boolean isForceRetrieving() {
        return forceRetrieving;
    }

    /**
     * 列表项被点击过的记录，点过的不再显示“新”标记
     */
    public String getTopicListClickKey(int dataId) {
        // For listId 5 and dataId 12 the key is "topic_list_click_5_12", so the same item in
        // different topics keeps separate records.
        return "topic_list_click_" + listId + "_" + dataId;
    }

    /**
     * @param force     true 时替换正在进行的请求（切换排序、下拉刷新）
     * @param isRefresh 下拉刷新，失败时提示
     */
    public void getServiceData(boolean force, final boolean isRefresh) {
        if (retrieving && !force) {
            return;
        }
        if (call != null) {
            call.cancel();
        }
        retrieving = true;
        // isForceRetrieving reports this flag until the request ends.
        forceRetrieving = force;
        call = AppDepend.Ins.provideDataManager().getTopicList(listId, newList ? SORT_NEW : SORT_HOT, 0, true, false);
        call.enqueue(new HttpCallback<byte[]>() {
            @Override
            public void onSuccess(ApiResponse<byte[]> response) {
                retrieving = false;
                forceRetrieving = false;
                byte[] body = response.getData();
                TopicListData data = body == null ? null
                        : TopicListParse.parse(new String(body, StandardCharsets.UTF_8), listId, false);
                if (data == null) {
                    // An empty or unparsable body goes through onFail, so it is handled like a
                    // network error: the flags are cleared, a refresh shows the toast and
                    // callback.error() runs.
                    onFail(response.getPrompt(), response.getErr());
                    return;
                }
                if (callback != null) {
                    callback.success(data);
                }
            }

            @Override
            public void onFail(String msg, int code) {
                retrieving = false;
                forceRetrieving = false;
                // Only a pull-to-refresh failure shows a toast; a failed first load or sort switch
                // reports only through the callback.
                if (isRefresh) {
                    ToastUtils.showShort("刷新失败，请稍后重试");
                }
                if (callback != null) {
                    callback.error();
                }
            }
        });
    }

    public interface OnServiceDataCallback {
        void error();

        void success(TopicListData data);
    }
}
