/*
 * Chat input bar that turns typed text, hold-to-talk recordings and host-picked images or videos
 * into IM SDK messages and hands each one to the registered MessageHandler. The constructor
 * inflates the views and wires the send button, media button, voice toggle and a text watcher. In
 * group chats, a newly typed '@' asks the OnStartActivityListener to open member selection, and
 * updateInputText inserts a chosen member. Picked members stay in mAtUsers until the next send,
 * where those whose '@name' is still in the text become the mention list. Media results arrive
 * only if the host forwards its onActivityResult here, and voice input needs the context to be a
 * FragmentActivity.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.componentbase.chat.config.ISelectMediaListener;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.component.chat.App;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.VoiceFragment;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天输入区：文字（群聊中输入 @ 选择成员）、按住说话、选择图片或视频（由宿主选择）
 */
public class InputLayout extends LinearLayout {
    private final EditText mTextInput;
    private final TextView mVoiceSwitch;
    private final View mVoiceContainer;
    private VoiceFragment mVoiceFragment;
    private ChatInfo mChatInfo;
    private MessageHandler mMessageHandler;
    private OnStartActivityListener mStartActivityListener;
    /**
     * 输入框中 @ 的成员：名称 → ID
     */
    private final Map<String, String> mAtUsers = new LinkedHashMap<>();

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_input_layout_view, this);
        mTextInput = findViewById(R.id.chat_message_input_et);
        mVoiceSwitch = findViewById(R.id.chat_voice_switch_tv);
        mVoiceContainer = findViewById(R.id.chat_voice_input_container);
        // Sending is done by sendText, which builds either a plain or an @-message.
        findViewById(R.id.chat_send_tv).setOnClickListener(v -> sendText());
        // Media picking is delegated to the configured host only when the context is an Activity;
        // otherwise the tap does nothing.
        findViewById(R.id.chat_media_tv).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                App.getConfig().config().selectMedia((Activity) getContext());
            }
        });
        // Goes to voice mode when the voice panel is hidden and back to keyboard mode when it is
        // shown.
        mVoiceSwitch.setOnClickListener(v -> switchVoiceInput(mVoiceContainer.getVisibility() != VISIBLE));
        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 群聊中新输入一个 @ 时选择要提醒的成员
                if (count == 1 && s.charAt(start) == '@' && mChatInfo != null
                        && mChatInfo.getType() == V2TIMConversation.V2TIM_GROUP && mStartActivityListener != null) {
                    mStartActivityListener.onStartGroupMemberSelectActivity();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setStartActivityListener(OnStartActivityListener listener) {
        mStartActivityListener = listener;
    }

    /**
     * 在光标处插入对某成员的 @（已输入 @ 时只补名称）
     */
    public void updateInputText(String name, String id) {
        // Both a name and an ID are required; if either is empty, the input is left untouched.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
            return;
        }
        // Returns to keyboard mode so that the inserted mention is visible in the text box.
        switchVoiceInput(false);
        Editable text = mTextInput.getText();
        // getSelectionStart can be -1 when there is no selection; clamping to 0 puts the insert at
        // the start instead of failing.
        int cursor = Math.max(mTextInput.getSelectionStart(), 0);
        // Example: the text is 'hi @' with the cursor at 4, so typedAt is true and only 'Ann ' is
        // inserted, giving 'hi @Ann '; with 'hi ' the insert is '@Ann '.
        boolean typedAt = cursor > 0 && text.charAt(cursor - 1) == '@';
        text.insert(cursor, (typedAt ? "" : "@") + name + " ");
        mAtUsers.put(name, id);
        mTextInput.requestFocus();
    }

    /**
     * 宿主选择图片或视频的结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host decides what the result holds and calls back with an image file or a video
        // file; each one becomes an SDK message that goes through send.
        App.getConfig().config().onSelectMedia(requestCode, resultCode, data, new ISelectMediaListener() {
            @Override
            public void onImage(String file) {
                send(V2TIMManager.getMessageManager().createImageMessage(file));
            }

            @Override
            public void onVideo(String file, String thumb, long duration) {
                // 时长为毫秒
                send(V2TIMManager.getMessageManager().createVideoMessage(file, (int) Math.max(duration / 1000, 1), thumb));
            }
        });
    }

    private void sendText() {
        String text = mTextInput.getText().toString();
        // Whitespace-only text is not sent, but non-blank text is sent exactly as typed, including
        // leading and trailing spaces.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        List<String> atIds = new ArrayList<>();
        // A picked member counts only while '@' plus their name still appears in the text; members
        // whose mention was deleted are dropped from the ID list.
        for (Map.Entry<String, String> entry : mAtUsers.entrySet()) {
            if (text.contains("@" + entry.getKey())) {
                atIds.add(entry.getValue());
            }
        }
        // A plain text message is sent when no mentions remain; otherwise an @-message carries the
        // collected IDs.
        send(atIds.isEmpty() ? V2TIMManager.getMessageManager().createTextMessage(text)
                : V2TIMManager.getMessageManager().createTextAtMessage(text, atIds));
        // The input and the picked members are reset after the message is handed off, whether or
        // not a handler is set.
        mTextInput.setText("");
        mAtUsers.clear();
    }

    private void send(V2TIMMessage message) {
        // Without a handler, the message is created and then dropped.
        if (mMessageHandler != null) {
            mMessageHandler.sendMessage(new MessageInfo(message));
        }
    }

    private void switchVoiceInput(boolean voice) {
        // Already in the requested mode, so nothing changes and the fragment is not committed
        // again.
        if (voice == (mVoiceContainer.getVisibility() == VISIBLE)) {
            return;
        }
        mVoiceSwitch.setText(voice ? "键盘" : "语音");
        mTextInput.setVisibility(voice ? GONE : VISIBLE);
        mVoiceContainer.setVisibility(voice ? VISIBLE : GONE);
        // Voice mode casts the context to FragmentActivity to put the fragment into the voice
        // container; commitAllowingStateLoss lets this run even after the activity has saved its
        // state.
        if (voice) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mTextInput.getWindowToken(), 0);
            // The fragment and its listener are created on the first switch to voice and reused on
            // later switches.
            if (mVoiceFragment == null) {
                mVoiceFragment = new VoiceFragment();
                mVoiceFragment.setAudioRecordListener(new VoiceRecordListener());
            }
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.chat_voice_input_container, mVoiceFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Bridges VoiceFragment recording events to this layout: the permission check, failure toasts,
     * and sending the finished recording.
     */
    private class VoiceRecordListener implements VoiceFragment.AudioRecordListener {
        @Override
        public boolean checkAudioPermission() {
            // When the permission is already granted, true is returned; otherwise it is requested
            // (only from an Activity context) and false is reported for this attempt.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            if (getContext() instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            }
            return false;
        }

        @Override
        public void onRecordStart() {
            // 录音中的提示由 VoiceFragment 显示
        }

        @Override
        public void onRecordStop() {
        }

        @Override
        public void onRecordFailed() {
            ToastUtils.showShort("录音失败");
        }

        @Override
        public void onRecordCancel() {
        }

        @Override
        public void onRecordTooShort() {
            ToastUtils.showShort("说话时间太短");
        }

        @Override
        public void onRecordSuccess(int duration) {
            // The file path is read from the shared AudioPlayer, and the duration in milliseconds
            // is rounded to the nearest second: 2600 gives 3 and 400 gives 0.
            send(V2TIMManager.getMessageManager().createSoundMessage(AudioPlayer.getInstance().getPath(), Math.round(duration / 1000f)));
        }
    }

    /**
     * Receives every outgoing message built by this layout, each wrapped in MessageInfo.
     */
    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    /**
     * Asked to open member selection when '@' is typed in a group chat.
     */
    public interface OnStartActivityListener {
        void onStartGroupMemberSelectActivity();
    }
}
