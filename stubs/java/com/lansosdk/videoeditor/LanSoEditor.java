/* Stand-in for the LanSong video editor SDK: its native libraries are not here, so init reports the SDK as not available. */
package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.Log;

public class LanSoEditor {
    private static final String TAG = "LanSoEditor";

    /**
     * @return false: the editor's .so files cannot be loaded here.
     */
    public static boolean initSDK(Context context, String keyAssetName, String packageName, String appName) {
        Log.w(TAG, "initSDK: LanSong editor not available (" + packageName + ")");
        return false;
    }
}
