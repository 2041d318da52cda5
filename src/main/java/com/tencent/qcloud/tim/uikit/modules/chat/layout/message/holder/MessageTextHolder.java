/*
 * Binds the content of one chat row as plain text. getVariableLayout names the row's layout,
 * initVariableViews finds the text view inside rootView, and layoutVariableViews fills that view
 * for each bound message and sends long presses to the shared item listener.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * 文字消息，以及没有专门条目的消息（显示其类型说明）
 */
public class MessageTextHolder extends MessageContentHolder {
    private TextView msgBodyText;

    public MessageTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_text;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = rootView.findViewById(R.id.msg_body_tv);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        // getExtra also covers non-text messages, so this view shows a bracketed type label for
        // them instead of staying blank.
        msgBodyText.setText(msg.getExtra());
        msgBodyText.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onMessageLongClick(v, position, msg);
            }
            // Returning true marks the long press as consumed even when no listener is set, so
            // Android does not also treat it as a plain click.
            return true;
        });
    }
}
