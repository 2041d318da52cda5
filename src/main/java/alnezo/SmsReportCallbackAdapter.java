/*
 * Adapts ProgressCallback to ISmsReportCallback: each result passed to onProgress goes unchanged
 * to callback.onFinished.
 */
package alnezo;

import com.qihoo.blockdroid.sdk.i.ISmsReportCallback;

/**
 * Forwards the result to an {@link ISmsReportCallback}.
 */
class SmsReportCallbackAdapter implements ProgressCallback {

    final SmsFiltrator request;
    final ISmsReportCallback callback;
    SmsReportCallbackAdapter(SmsFiltrator request, ISmsReportCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onProgress(int result) {
        // No null check: if callback is null, this throws NullPointerException.
        this.callback.onFinished(result);
    }

}
