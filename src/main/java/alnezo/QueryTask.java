/*
 * Runs a number sync off the calling thread and reports the outcome once through an optional
 * callback. doInBackground passes the owner's Context, the query string and the list to
 * NumberSyncer.sync. It reports the result's success flag, or false for a null result or any
 * thrown Exception.
 */
package alnezo;

import android.util.Log;

import com.qihoo.blockdroid.sdk.i.ICommonCallback;

import java.util.List;

class QueryTask extends AsyncWorker<Void, Void, Void> {
    final NumberFiltrator owner;
    final String query;
    final List numbers;
    final ICommonCallback callback;

    QueryTask(NumberFiltrator owner, String query, List numbers, ICommonCallback callback) {
        super();
        this.owner = owner;
        this.query = query;
        this.numbers = numbers;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The owner's Context is read when the task runs, so init must already have run on the
            // owner.
            SyncResult result = NumberSyncer.sync(this.owner.context, this.query, this.numbers);
            if (this.callback != null) {
                if (result != null) {
                    this.callback.onResult(result.success);
                } else {
                    this.callback.onResult(false);
                }
            }
        } catch (Exception e) {
            if (NumberFiltrator.DEBUG) {
                Log.e(NumberFiltrator.TAG, "", e);
            }
            if (this.callback != null) {
                this.callback.onResult(false);
            }
        }
        return null;
    }
}
