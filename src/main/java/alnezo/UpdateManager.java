/*
 * Implements IUpdate as a lazily created singleton that keeps auto-update settings in plain fields
 * and starts or stops an update job through UpdateCommand, using values taken from QHSDKContext.
 */
package alnezo;

import android.text.TextUtils;

import com.qihoo.antivirus.update.UpdateCommand;
import com.qihoo.blockdroid.sdk.QHSDKContext;
import com.qihoo.blockdroid.sdk.i.IUpdate;

import java.util.HashMap;

public class UpdateManager implements IUpdate {
    private static final String TAG = "d";
    private static volatile UpdateManager instance = null;
    /**
     * These settings are only stored and returned here; doUpdate does not consult them.
     */
    private boolean autoUpdate = true;
    private long autoUpdateInterval = 28800000L;
    private boolean updateOnlyByWifi = true;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * constructed instance, and the lock ensures only one is created.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }

        return instance;
    }

    @Override
    public int doUpdate() {
        HashMap params = new HashMap();
        // The getV5Product value is sent when non-empty; otherwise getProduct is used.
        params.put("product", TextUtils.isEmpty(QHSDKContext.getV5Product()) ? QHSDKContext.getProduct() : QHSDKContext.getV5Product());
        params.put("permission", "com.qihoo.antivirus.update.permission.block_sdk_" + QHSDKContext.getCid());
        params.put("cid", QHSDKContext.getCid());
        int result = UpdateCommand.startUpdateJob(QHSDKContext.getContext(), 3, QHSDKContext.getSDKVersionName(), params);
        // Maps the job result: 0 becomes 1, -2 becomes 2, and any other value, such as -1 or 5,
        // becomes -1.
        return result == 0 ? 1 : (result == -2 ? 2 : -1);
    }

    @Override
    public long getAutoUpdateInterval() {
        return this.autoUpdateInterval;
    }

    @Override
    public boolean isAutoUpdate() {
        return this.autoUpdate;
    }

    @Override
    public boolean isUpdateOnlyByWifi() {
        return this.updateOnlyByWifi;
    }

    @Override
    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void setAutoUpdateInterval(long interval) {
        this.autoUpdateInterval = interval;
    }

    @Override
    public void setUpdateOnlyByWifi(boolean onlyByWifi) {
        this.updateOnlyByWifi = onlyByWifi;
    }

    @Override
    public void stopUpdate() {
        UpdateCommand.stopUpdate(QHSDKContext.getContext(), QHSDKContext.getProduct(), 1);
    }
}
