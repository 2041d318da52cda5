/*
 * Search result list of wallpapers whose long press opens a dialog that rejects or approves the
 * pressed item through the data manager, then toasts the outcome. Loading and display come from
 * SearchMediaListFragment.
 */
package com.soldaren.wallpaper.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.Call;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.ui.search.fragment.SearchMediaListFragment;

/**
 * 审核关键词的结果页：待审核的壁纸，长按选择通过或拒绝
 */
public class SearchResultImageFragment extends SearchMediaListFragment {

    public static SearchResultImageFragment newInstance(String keyword, String from) {
        SearchResultImageFragment fragment = new SearchResultImageFragment();
        fragment.setArguments(buildArguments(keyword, from, false));
        return fragment;
    }

    @Override
    protected boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // If there is no list or no item at the pressed position, it returns false and the long
        // press is not consumed.
        final BaseData data = mList == null ? null : mList.getListData(position);
        if (data == null) {
            return false;
        }
        new DDAlertDialog.Builder(mActivity)
                .setTitle("审核")
                .setMessage("是否通过该壁纸？")
                .setLeftButton("拒绝", dialog -> {
                    // The dialog is dismissed right after the request is enqueued, without waiting
                    // for it. The result is reported only by a toast; the list is not changed
                    // here.
                    audit(AppDepend.Ins.provideDataManager().rejectInRank(data.getDataid()));
                    dialog.dismiss();
                })
                .setRightButton("通过", dialog -> {
                    audit(AppDepend.Ins.provideDataManager().agreeInRank(data.getDataid()));
                    dialog.dismiss();
                })
                .show();
        // Consumes the long press once the dialog is shown.
        return true;
    }

    private void audit(Call<String> call) {
        call.enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                ToastUtils.showShort("操作成功");
            }

            @Override
            public void onFail(String msg, int code) {
                // Shows the server's message, or a generic failure text when it is empty.
                ToastUtils.showShort(StringUtils.isEmpty(msg) ? "操作失败" : msg);
            }
        });
    }
}
