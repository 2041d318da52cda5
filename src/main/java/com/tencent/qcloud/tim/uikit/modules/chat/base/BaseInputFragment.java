package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.qcloud.tim.uikit.base.BaseFragment;

/**
 * 输入区中替换软键盘显示的面板（如语音输入）的基类
 */
public class BaseInputFragment extends BaseFragment {
}
