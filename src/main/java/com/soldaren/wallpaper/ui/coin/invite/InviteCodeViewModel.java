/*
 * Loads the invite code from the server and renders a view into a share bitmap, handing both to
 * InviteCodeActivity through lazily created LiveData. Network and disk work run on AppExecutors
 * background threads, and results are switched back to the main thread. The pending network call
 * is kept so onCleared can cancel it.
 */
package com.soldaren.wallpaper.ui.coin.invite;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.Call;
import com.soldaren.common.ui.base.BaseViewModel;
import com.soldaren.common.utils.DrawableUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.InviteCodeData;

public class InviteCodeViewModel extends BaseViewModel {

    private MutableLiveData<InviteCodeData> inviteCodeDataLiveData;
    private MutableLiveData<Bitmap> shareBitmapData;

    /**
     * This field is volatile because it is written on the network thread and read and cleared in
     * onCleared on the main thread.
     */
    private volatile Call<String> userQrCall;

    public InviteCodeViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<InviteCodeData> getInviteCodeLiveData() {
        if (inviteCodeDataLiveData == null) {
            inviteCodeDataLiveData = new MutableLiveData<>();
        }
        return inviteCodeDataLiveData;
    }

    public void getServiceData() {
        showLoadingView();
        AppExecutors.getInstance().networkIO().execute(() -> {
            final Call<String> call = AppDepend.Ins.provideDataManager().getUserQRInfo();
            userQrCall = call;
            // The call runs synchronously on the network thread; a null response, a failed
            // response or JSON that parses to null all end in the failed view.
            ApiResponse<String> response = call.execute();
            if (response != null && response.isSucceed()) {
                final InviteCodeData data = GsonUtils.jsonToBean(response.getData(), InviteCodeData.class);
                if (data != null) {
                    // setValue must run on the main thread, so the data and the content state are
                    // switched there together.
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        getInviteCodeLiveData().setValue(data);
                        showContentView();
                    });
                } else {
                    AppExecutors.getInstance().mainThread().execute(this::showFailedView);
                }
            } else {
                AppExecutors.getInstance().mainThread().execute(this::showFailedView);
            }
        });
    }

    public MutableLiveData<Bitmap> getShareLiveData() {
        if (shareBitmapData == null) {
            shareBitmapData = new MutableLiveData<>();
        }
        return shareBitmapData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (userQrCall != null) {
            userQrCall.cancel();
            userQrCall = null;
        }
    }

    public void shareInviteCode(View view) {
        showDialog("正在获取分享图片...");
        AppExecutors.getInstance().diskIO().execute(() -> {
            // postValue can be called from this disk thread, and the dialog is closed afterwards
            // through a task posted to the main thread.
            getShareLiveData().postValue(DrawableUtils.createBitmapFromView(view));
            AppExecutors.getInstance().mainThread().execute(new InviteCodeDismissTask(this));
        });
    }
}
