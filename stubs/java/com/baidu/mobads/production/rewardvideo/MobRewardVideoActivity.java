/* Stand-in for the Baidu Mobads SDK: the reward-video screen. The stand-in SDK has no ad to show, so nothing starts it. */
package com.baidu.mobads.production.rewardvideo;

import android.app.Activity;

public class MobRewardVideoActivity extends Activity {
}
