/*
 * Hosts one ChatFragment in android.R.id.content. The ChatInfo from the launch intent is passed to
 * the fragment as its arguments under the same "chatInfo" key.
 */
package com.soldaren.component.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tencent.qcloud.tim.uikit.base.BaseActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

/**
 * 聊天页面：承载 ChatFragment，会话由 extra "chatInfo" 传入
 */
public class ChatActivity extends BaseActivity {
    private static final String KEY_CHAT_INFO = "chatInfo";

    public static void start(Context context, ChatInfo chatInfo) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(KEY_CHAT_INFO, chatInfo);
        // Always added because callers such as ChatServiceImpl start this page from the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, so adding again would stack a second one.
        if (savedInstanceState == null) {
            ChatFragment fragment = new ChatFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_CHAT_INFO, getIntent().getSerializableExtra(KEY_CHAT_INFO));
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    /**
     * 由本页（而非 Fragment）发起的请求，例如宿主的选择图片视频页，其结果交给 ChatFragment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The support library encodes requests started by a fragment with a non-zero upper 16 bits
        // and routes those itself. Only codes started by this activity are forwarded, so the
        // fragment never receives a result twice. For example, 100 is forwarded but 0x10064 is
        // not.
        if ((requestCode & 0xffff0000) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
