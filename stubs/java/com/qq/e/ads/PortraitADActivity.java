/* Stand-in for the Tencent GDT (优量汇) ad SDK: the portrait reward-video screen. The stand-in SDK has no ad to show, so nothing starts it. */
package com.qq.e.ads;

import android.app.Activity;

public class PortraitADActivity extends Activity {
}
