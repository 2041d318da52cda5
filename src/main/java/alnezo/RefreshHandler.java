/*
 * Handler bound to the given Looper that calls owner.refresh() on that looper's thread when a
 * message has what 0, and ignores all other messages.
 */
package alnezo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class RefreshHandler extends Handler {
    final RefreshTarget owner;

    RefreshHandler(RefreshTarget target, Looper looper) {
        super(looper);
        owner = target;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 0) {
            owner.refresh();
        }
    }
}
