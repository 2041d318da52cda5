/*
 * Dialog showing download progress from a ProgressBar, plus a text that every progress setter
 * refreshes: a percentage, or completed/total when a batch count is set. The constructor inflates
 * the layout before looking up the views, then refreshes the text once.
 */
package com.soldaren.common.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldaren.common.R;

import java.util.Locale;

/**
 * 下载进度弹窗：提示文字、进度条、进度文字（百分比，设置了总数时为"已完成数/总数"）和取消按钮
 */
public class DDDownloadProgressDlg extends Dialog {
    private final TextView messageTv;
    private final ProgressBar progressBar;
    private final TextView progressTv;
    private final TextView cancelTv;
    private int totalCount;

    public DDDownloadProgressDlg(Context context) {
        super(context, R.style.Common_Dialog);
        setContentView(R.layout.common_dialog_download_progress);
        messageTv = findViewById(R.id.download_message_tv);
        progressBar = findViewById(R.id.download_progress_pb);
        progressTv = findViewById(R.id.download_progress_tv);
        cancelTv = findViewById(R.id.download_cancel_tv);
        // Refreshes once so the text matches the bar's state from the layout before any setter
        // runs.
        updateProgressText();
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    public void setMax(int max) {
        progressBar.setMax(max);
        updateProgressText();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        updateProgressText();
    }

    /**
     * 批量下载的总个数，进度按比例换算成已完成个数
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        updateProgressText();
    }

    /**
     * 设置取消按钮，text 为 null 时隐藏；listener 为 null 时点击只关闭弹窗
     */
    public void setCancelButton(String text, View.OnClickListener listener) {
        if (text == null) {
            cancelTv.setVisibility(View.GONE);
            return;
        }
        cancelTv.setVisibility(View.VISIBLE);
        cancelTv.setText(text);
        cancelTv.setOnClickListener(listener != null ? listener : v -> dismiss());
    }

    private void updateProgressText() {
        // Clamping max to at least 1 keeps both divisions from dividing by zero; the long casts
        // keep progress times total from overflowing int.
        int max = Math.max(1, progressBar.getMax());
        int progress = progressBar.getProgress();
        if (totalCount > 0) {
            // Scales progress to completed items with truncation: max 100, progress 45 and total 8
            // give 45*8/100 = 3, shown as "3/8".
            progressTv.setText(String.format(Locale.getDefault(), "%d/%d", (long) progress * totalCount / max, totalCount));
        } else {
            // The same progress with no total shows "45%".
            progressTv.setText(String.format(Locale.getDefault(), "%d%%", (long) progress * 100 / max));
        }
    }
}
