package com.soldaren.wallpaper.receiver;

import com.soldaren.moudle.push.meizu.MeizuPushReceiver;

/**
 * Meizu测试Receiver
 */

public class MeizuTestReceiver extends MeizuPushReceiver {
}
