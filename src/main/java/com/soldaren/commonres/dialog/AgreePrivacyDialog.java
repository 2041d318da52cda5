/*
 * Privacy consent dialog created through a fluent Builder that collects the activity, title,
 * message, cancel behaviour and callback. The dialog reads those values in onCreate, which runs
 * the first time it is shown. Either button dismisses the dialog and then reports refuse or agree
 * to the callback, while cancelling with back or an outside touch dismisses it without calling
 * either method.
 */
package com.soldaren.commonres.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.soldaren.commonres.R;

/**
 * 隐私协议弹窗：标题、可点击协议链接的说明文字，以及“不同意”“同意”两个按钮，结果交给 Callback
 */
public class AgreePrivacyDialog extends Dialog {
    /**
     * Holds the builder itself rather than copies of its values, so changes made between build and
     * the first show still apply.
     */
    private final Builder builder;

    private AgreePrivacyDialog(Builder builder) {
        super(builder.activity, R.style.Common_Dialog);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the title, message, refuse and agree views looked up below.
        setContentView(R.layout.commonres_dialog_agree_privacy);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        TextView titleTv = findViewById(R.id.privacy_title_tv);
        titleTv.setText(builder.title);
        TextView messageTv = findViewById(R.id.privacy_message_tv);
        messageTv.setText(builder.message);
        // 让协议链接可以点击，点击时不显示背景色
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setHighlightColor(Color.TRANSPARENT);

        // Dismissal comes first, so the callback runs with the dialog already closed; with a null
        // callback the button only closes it.
        findViewById(R.id.privacy_refuse_tv).setOnClickListener(v -> {
            dismiss();
            if (builder.callback != null) {
                builder.callback.onRefuse();
            }
        });
        findViewById(R.id.privacy_agree_tv).setOnClickListener(v -> {
            dismiss();
            if (builder.callback != null) {
                builder.callback.onAccess();
            }
        });
    }

    public interface Callback {
        /** 同意 */
        void onAccess();

        /** 不同意 */
        void onRefuse();
    }

    /**
     * By default both back-press and outside-touch cancellation are on; turn both off to force a
     * button choice.
     */
    public static class Builder {
        private final Activity activity;
        private String title;
        private CharSequence message;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private Callback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCallBack(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Builds without showing; each build from the same Builder makes a new dialog that shares
         * the same values.
         */
        public AgreePrivacyDialog build() {
            return new AgreePrivacyDialog(this);
        }

        /**
         * Builds and shows in one step, returning the dialog so the caller can dismiss it later.
         */
        public AgreePrivacyDialog show() {
            AgreePrivacyDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
