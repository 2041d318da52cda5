/*
 * A bottom input sheet for commenting on one post, created and shown only through Builder.show.
 * Builder holds the activity, the post and an optional callback, and the dialog reads them through
 * its builder field. Pressing send checks the text and the login state, then posts a JSON comment
 * through the data manager. On success it calls the callback, broadcasts event_comment_add with
 * the post id and type, and closes. On failure it shows a message and lets the user try again.
 */
package com.soldaren.wallpaper.ui.community.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.CommentList;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.model.SendCommentResponseData_Temp;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给帖子发评论的底部输入框。发送成功后回调输入的内容，并发出 event_comment_add 事件，
 * 各列表据此把帖子的评论数加一。只能通过 Builder 创建。
 */
public class SendCommentDialog extends BaseDialog {
    /**
     * The dialog keeps the Builder object itself, so it reads the post and listener as they were
     * set on that builder.
     */
    private final Builder builder;
    private EditText contentEt;
    private TextView sendTv;

    private SendCommentDialog(@NonNull Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_dialog_send_comment;
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * The sheet is full width, as tall as its content and anchored to the bottom. The keyboard
     * opens with it, and the window resizes so the input row stays above the keyboard.
     */
    @Override
    protected void initWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {
        contentEt = findViewById(R.id.comment_et);
        sendTv = findViewById(R.id.send_tv);
        PostData postData = builder.postData;
        // The hint names the post author only when the post, its user and a non-empty name all
        // exist; otherwise the layout's own hint stays.
        if (postData != null && postData.getUser() != null && !StringUtils.isEmpty(postData.getUser().getName())) {
            contentEt.setHint("回复 " + postData.getUser().getName());
        }
    }

    @Override
    protected void initListener() {
        sendTv.setOnClickListener(v -> sendComment());
    }

    private void sendComment() {
        final PostData postData = builder.postData;
        if (postData == null) {
            return;
        }
        // The text is trimmed, so input made only of spaces counts as empty and is refused with a
        // toast.
        final String content = contentEt.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showShort("评论内容不能为空");
            return;
        }
        if (!WallpaperLoginUtils.getInstance().isLogin()) {
            // When not logged in, it opens the login flow and leaves the dialog open with the
            // typed text kept.
            RouterManger.login(getContext());
            return;
        }
        JSONObject comment = new JSONObject();
        try {
            comment.put("text", content);
        } catch (JSONException e) {
            // A JSONException ends the send silently, with the send button still enabled.
            return;
        }
        // 发送中不能重复提交
        sendTv.setEnabled(false);
        // Uses -1 as the recipient id when the post has no user.
        int toUserId = postData.getUser() != null ? postData.getUser().getSuid() : -1;
        AppDepend.Ins.provideDataManager()
                .reportComment(comment, CommentList.COMMENT_TYPE.POST, postData.getId(), toUserId, null)
                .enqueue(new HttpCallback<SendCommentResponseData_Temp>() {
                    @Override
                    public void onSuccess(ApiResponse<SendCommentResponseData_Temp> response) {
                        // The button stays disabled on success because the dialog is about to
                        // close.
                        ToastUtils.showShort("评论成功");
                        if (builder.listener != null) {
                            builder.listener.onSendComment(content, postData.getId());
                        }
                        Bundle bundle = new Bundle();
                        // Receivers find the post through key_comment_id, which holds the post id
                        // rather than a comment id, and key_comment_type holds "POST".
                        bundle.putInt("key_comment_id", postData.getId());
                        bundle.putString("key_comment_type", CommentList.COMMENT_TYPE.POST.name());
                        EventManager.getInstance().sendEvent("event_comment_add", bundle);
                        // The user may have closed the dialog while the request was running, so it
                        // is dismissed only if still shown.
                        if (isShowing()) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onFail(String msg, int code) {
                        // Uses a generic message when the server sends none, and re-enables the
                        // send button so the user can retry.
                        ToastUtils.showShort(StringUtils.isEmpty(msg) ? "评论失败，请稍后重试" : msg);
                        if (sendTv != null) {
                            sendTv.setEnabled(true);
                        }
                    }
                });
    }

    public interface OnSendCommentListener {
        /**
         * Called on success with the trimmed text that was sent and the post id.
         */
        void onSendComment(String content, int postId);
    }

    public static class Builder {
        private final Activity activity;
        private PostData postData;
        private int listId = -1; // 帖子所在的列表
        private OnSendCommentListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPostData(PostData postData, int listId) {
            this.postData = postData;
            this.listId = listId;
            return this;
        }

        public Builder setOnSendCommentListener(OnSendCommentListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Returns null and shows nothing when the activity is null or destroyed, so callers must
         * check the result before using the dialog.
         */
        public SendCommentDialog show() {
            if (activity == null || ActivityUtils.isDestroy(activity)) {
                return null;
            }
            SendCommentDialog dialog = new SendCommentDialog(activity, this);
            dialog.show();
            return dialog;
        }
    }
}
