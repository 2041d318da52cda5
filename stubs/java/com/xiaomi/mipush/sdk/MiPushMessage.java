/* Stand-in for the Xiaomi push SDK: a push message as it arrives serialized in an intent's extras. No Xiaomi channel registers here, so none is ever delivered. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private final HashMap<String, String> extra = new HashMap<>();

    public Map<String, String> getExtra() {
        return extra;
    }
}
