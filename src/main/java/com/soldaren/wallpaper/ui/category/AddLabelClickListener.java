/*
 * Handles the confirm button of the dialog that adds a label to a category. It reads the text the
 * activity keeps in labelInput, which LabelTextWatcher fills as the user types, and sends it with
 * the category id through the data manager. On success it reloads the label list fragment on the
 * tab the pager is showing. On failure it shows the server's message, or a fallback toast when
 * that message is empty.
 */
package com.soldaren.wallpaper.ui.category;

import android.support.v4.app.Fragment;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.category.CategoryClassData;

class AddLabelClickListener implements DDAlertDialog.OnClickListener {
    final CategoryActivity activity;
    final CategoryClassData data;

    AddLabelClickListener(CategoryActivity activity, CategoryClassData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onClick(DDAlertDialog dialog) {
        // An empty label leaves the dialog open so the user can type one. The dialog is dismissed
        // only after this check passes.
        if (StringUtils.isEmpty(activity.labelInput)) {
            ToastUtils.showShort("label不能为空");
            return;
        }

        dialog.dismiss();
        AppDepend.Ins.provideDataManager()
                .addClassLabel(data.getId(), activity.labelInput)
                .enqueue(new HttpCallback<Void>() {
                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        ToastUtils.showShort("添加成功");
                        // The activity's tab list or pager may not be set up yet. In that case the
                        // label is still added, but no list is refreshed.
                        if (activity.tabDataList != null && activity.viewPager != null) {
                            Fragment fragment = ((TabFragmentData) activity.tabDataList.get(activity.viewPager.getCurrentItem())).getInstance();
                            // Only a label list fragment on the current tab is reloaded. Any other
                            // fragment type on that tab is left as it is.
                            if (fragment instanceof CategoryLabelListFragment) {
                                ((CategoryLabelListFragment)fragment).refreshData();
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorMessage, int errorCode) {
                        if (!StringUtils.isEmpty(errorMessage)) {
                            ToastUtils.showShort(errorMessage);
                        } else {
                            ToastUtils.showShort("添加失败");
                        }
                    }
                });
    }
}
