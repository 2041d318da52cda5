/* Stand-in for the Pangle (穿山甲) open ad SDK: the portrait reward-video screen. The stand-in SDK has no ad to show, so nothing starts it. */
package com.bytedance.sdk.openadsdk.stub.activity;

import android.app.Activity;

public class Stub_Standard_Portrait_Activity extends Activity {
}
