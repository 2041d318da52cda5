/*
 * Lets UI kit activities share the common base activity unchanged.
 */
package com.tencent.qcloud.tim.uikit.base;

public class BaseActivity extends com.soldaren.common.ui.base.BaseActivity {
}
