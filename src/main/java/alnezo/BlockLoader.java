/*
 * Loads block data for one request and wraps the result in a LoadOutput, so it can run as a
 * Callable on a TaskPool executor. The first fetch is always made with both flags true; its status
 * decides what happens next. Any exception, or a null fetch, yields an empty LoadOutput instead of
 * propagating.
 */
package alnezo;

import android.content.Context;

import java.util.concurrent.Callable;

class BlockLoader implements Callable {

    final TaskPool owner;
    final LoadRequest request;
    final Context context;
    final CheckedCallRequest config;

    BlockLoader(TaskPool owner, LoadRequest request, Context context, CheckedCallRequest config) {
        super();
        this.owner = owner;
        this.request = request;
        this.context = context;
        this.config = config;
    }

    public LoadOutput load() throws Exception {
        LoadOutput result = new LoadOutput();
        try {
            LoadResult fetchResult = BlockFetcher.fetch(this.context, this.request, true, true, this.config.mode);
            if (fetchResult == null) {
                return result;
            }
            // Status 1 triggers a second fetch with the first flag false, and that result replaces
            // the first; status 2 keeps the first result but also queues a PrefetchTask on the
            // shared executor.
            if (fetchResult.status == 1) {
                fetchResult = BlockFetcher.fetch(this.context, this.request, false, true, this.config.mode);
            } else if (fetchResult.status == 2) {
                TaskPool.executor.submit(new PrefetchTask(this));
            }
            // All fields are copied from whichever fetch result ended up in fetchResult.
            result.setItems(fetchResult.items);
            result.setTotal(fetchResult.total);
            result.setSource(fetchResult.source);
            result.setFlag(fetchResult.flag);
            result.setExtra(fetchResult.extra);
            result.setStatus(fetchResult.status);
            result.setMessage(fetchResult.message);
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    @Override
    public Object call() throws Exception {
        return this.load();
    }
}
