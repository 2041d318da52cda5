/*
 * Adapts the internal DownloadCallback to an external IDownloadProcessListener, passing progress
 * and the item list through and dropping the code.
 */
package alnezo;

import com.qihoo.blockdroid.sdk.i.IDownloadProcessListener;

import java.util.List;

class ProcessCallbackAdapter implements DownloadCallback {

    final NumberFiltrator owner;
    final IDownloadProcessListener listener;

    ProcessCallbackAdapter(NumberFiltrator outer, IDownloadProcessListener listener) {
        this.owner = outer;
        this.listener = listener;
    }

    /**
     * (IILjava/util/List;)V
     */
    @Override
    public void onProcess(int code, int progress, List<String> items) {
        if (NumberFiltrator.DEBUG) {
            Logger.debug(NumberFiltrator.TAG, "IDownloadCallShowInterface onProcess --- 2 --- ");
        }

        // A null listener turns progress reports into a no-op.
        IDownloadProcessListener lst = listener;
        if (lst != null) {
            lst.onProcess(progress, items);
        }
    }
}
