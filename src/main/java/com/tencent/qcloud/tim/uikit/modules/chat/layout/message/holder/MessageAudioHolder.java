/*
 * Shows a voice message as its duration and plays it on tap through the shared AudioPlayer; a
 * second tap stops it. The local recording is used when it exists, otherwise the SDK is asked for
 * the sound URL. The selected state of the duration text marks the row that is playing. boundMsg
 * lets a finished playback tell whether this holder still shows the same message.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.TextView;

import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.ToastUtils;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * 语音消息：显示时长，点击播放（本地录音或语音的 URL），再点停止
 */
public class MessageAudioHolder extends MessageContentHolder {
    private TextView audioTimeText;
    private MessageInfo boundMsg;

    public MessageAudioHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_audio;
    }

    @Override
    public void initVariableViews() {
        audioTimeText = rootView.findViewById(R.id.audio_time_tv);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        final V2TIMSoundElem soundElem = msg.getTimMessage().getSoundElem();
        // Seconds with a minimum of one, so a duration of 0 shows as 1''.
        final String duration = Math.max(soundElem.getDuration(), 1) + "''";
        // Reset on every bind so that a recycled row never looks as if it is still playing.
        boundMsg = msg;
        audioTimeText.setSelected(false);
        audioTimeText.setText(duration);
        audioTimeText.setOnClickListener(v -> {
            // A tap on the playing row only stops playback.
            if (audioTimeText.isSelected()) {
                AudioPlayer.getInstance().stopPlay();
                return;
            }
            if (FileUtils.fileExists(soundElem.getPath())) {
                play(soundElem.getPath(), duration);
            } else {
                // The URL is fetched asynchronously; if it cannot be obtained, a toast is shown
                // instead of playing.
                soundElem.getUrl(new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(String url) {
                        play(url, duration);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastUtils.showShort("语音文件不存在");
                    }
                });
            }
        });
        audioTimeText.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onMessageLongClick(v, position, msg);
            }
            return true;
        });
    }

    private void play(String path, final String duration) {
        // 先停掉正在播放的（它的回调会复原它的条目），再标记本条为播放中
        AudioPlayer.getInstance().stopPlay();
        // Captures the message this playback belongs to; if the holder is rebound before playback
        // ends, the callback leaves the new message's label alone.
        final MessageInfo playing = boundMsg;
        audioTimeText.setSelected(true);
        audioTimeText.setText("播放中 " + duration);
        AudioPlayer.getInstance().startPlay(path, success -> {
            if (playing != boundMsg) {
                return;
            }
            audioTimeText.setSelected(false);
            audioTimeText.setText(duration);
        });
    }
}
