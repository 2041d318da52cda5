/*
 * Process-wide singleton that starts at most one BlockCollectTask at a time. execute refuses with
 * code -1 while a task is held and otherwise creates and starts a new task. The task reports
 * through a ResultForwarder bound to this manager and through the caller's own progress listener.
 */
package alnezo;

import android.content.Context;

import java.util.List;

public class BlockManager {
    private static final String TAG = "ic";

    private static volatile BlockManager instance;

    /**
     * Double-checked locking; instance is volatile so that other threads see it only once it is
     * fully constructed.
     */
    public static BlockManager getInstance() {
        if (instance == null) {
            synchronized (BlockManager.class) {
                if (instance == null) {
                    instance = new BlockManager();
                }
            }
        }
        return instance;
    }

    BlockCollectTask task;

    private final ResultCallback listener = new ResultForwarder(this);

    private void notifyListener(ProgressCallback listener, int code) {
        try {
            if (listener != null) {
                listener.onProgress(code);
            }
        } catch (Exception e) {
        }
    }

    public void execute(Context context, List<CallRequest> blocks,
                        ProgressCallback listener) {
        // While task is non-null, any further call only reports -1 to its own listener and starts
        // nothing.
        if (this.task != null) {
            notifyListener(listener, -1);
            return;
        }
        this.task = new BlockCollectTask(context, blocks, this.listener, listener);
        this.task.execute();
    }

}
