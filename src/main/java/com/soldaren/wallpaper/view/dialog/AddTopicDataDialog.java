/*
 * Lets the user pick one topic collection from a paged list and adds the given BaseData item to
 * it. initView builds the list, its adapter and a TopicCollList, and starts the first fetch. List
 * updates come back through onListUpdate, which feeds the adapter and toggles load-more.
 * initListener attaches the load-more and item click handlers to that same adapter and list. A
 * click sends the add request, shows its result as a toast and closes the dialog.
 */
package com.soldaren.wallpaper.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.TopicCollList;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.topic.TopicCollData;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTopicDataDialog extends BaseDialog {
    private RecyclerView recyclerView;
    private TopicAdapter adapter;
    private final BaseData data;
    private TopicCollList topicList;

    public AddTopicDataDialog(@NonNull Context context, BaseData data) {
        super(context);
        this.data = data;
    }

    @Override
    protected void initListener() {
        // Uses adapter and recyclerView created in initView, so that must have run first; each
        // load-more request fetches the next page through topicList.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                topicList.retrieveData();
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Stale positions, a missing list or a null item to add end the click silently,
                // and the dialog stays open.
                if (topicList == null || topicList.getData() == null || position >= topicList.getData().size() || data == null) {
                    return;
                }

                TopicCollData topic = (TopicCollData) topicList.getData().get(position);
                if (topic != null) {
                    // The request runs asynchronously; its toast may appear after the dialog has
                    // been dismissed.
                    AppDepend.Ins.provideDataManager().addTopicData(topic.getId(), data).enqueue(new HttpCallback<String>() {
                        @Override
                        public void onSuccess(ApiResponse<String> response) {
                            if (response == null || response.getData() == null) {
                                ToastUtils.showShort("添加失败");
                            } else {
                                try {
                                    // The response body is parsed as JSON, and its "msg" value is
                                    // appended to the topic name in the toast. A parse error only
                                    // prints the stack trace and shows no toast.
                                    JSONObject object = new JSONObject(response.getData());
                                    String msg = JsonUtils.getString(object, "msg");
                                    ToastUtils.showShort(topic.getName() + msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFail(String err, int errCode) {
                            ToastUtils.showShort("添加失败");
                        }
                    });
                }
                // Dismisses right after sending, without waiting for the result, and also when the
                // clicked topic is null.
                dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.list_rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(getContext()));

        adapter = new TopicAdapter();
        recyclerView.setAdapter(adapter);

        topicList = new TopicCollList(true);
        // Registered before the first retrieveData, so the first load's result reaches
        // onListUpdate.
        topicList.addListener(this::onListUpdate);
        topicList.retrieveData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_dialog_add_topic_data;
    }

    @Override
    protected void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) DensityUtils.dp2px(270);
        // Integer division runs first, so for a 1000px screen 1000/6 is 166 and the height is
        // 664px, slightly under two thirds.
        params.height = ScreenUtils.getScreenHeight()/6*4;
        window.setAttributes(params);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    protected void onListUpdate(MelnodexList list, int event) {
        // Updates that arrive after the dialog has closed are dropped; event codes other than the
        // four below are ignored.
        if (!isShowing() || topicList == null || adapter == null) {
            return;
        }

        // 更新状态
        switch (event) {
            case 0: // 首次加载成功
                refreshList(false);
                break;
            case 1: // 首次加载失败
                handleListError(false);
                break;
            case 2: // 加载更多失败
                handleListError(true);
                break;
            case 32: // 加载更多成功
                refreshList(true);
                break;
        }
    }

    private void handleListError(boolean more) {
        // A failed first load changes nothing, and the list stays as it was.
        if (more) {
            adapter.loadMoreFail();
        }
    }

    private void refreshList(boolean loadmore) {
        // The whole accumulated list is set each time, not just the new page.
        adapter.setNewData(topicList.getData());
        if (loadmore) {
            adapter.loadMoreComplete();
        }

        // Load-more stays enabled only while topicList reports more pages.
        adapter.setEnableLoadMore(topicList.hasMoreData());
    }

    public static class TopicAdapter extends BaseQuickAdapter<TopicCollData, BaseViewHolder> {
        private TopicAdapter() {
            super(R.layout.wallpaperdd_item_dialog_add_topic_data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TopicCollData item) {
            if (item == null) {
                return;
            }
            helper.setText(R.id.topic_name_tv, item.getName());
            // Registers the name view as a child click target, which is what triggers
            // onItemChildClick in the dialog.
            helper.addOnClickListener(R.id.topic_name_tv);
        }
    }
}
