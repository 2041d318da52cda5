/*
 * Runs start-up dialogs one at a time in the order they were added. Each entry's dismiss listener
 * pulls the next entry. Callers add entries, optionally set a finish listener, and then call show.
 * canShow is checked both when an entry is added and again when it is polled. The finish listener
 * fires at most once, and only when the queue empties without destroy having been called.
 */
package com.soldaren.wallpaper.view.dialog.main;

import android.app.Activity;
import android.content.DialogInterface;

import com.soldaren.common.log.DDLog;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 启动页弹窗队列管理
 * 1. 先实现一个队列管理；
 * 2. 弹窗按照添加的顺序显示，同一时间仅显示一个；
 * 3. 每次先判断是否可显示 canShow；
 * 4. 每个弹窗消失的监听中自动调起下一个弹窗；
 * 5. 队列（所有的弹窗）完成时通知，并提供销毁方法；
 */
public class DialogQueueManage {
    private static final String TAG = "DialogQueueManage";

    /**
     * The entry most recently polled; destroy dismisses it.
     */
    private IDialogListener currentDialog;  // 当前展示的弹窗
    // 弹框队列, 我们采用先进先出
    private Queue<IDialogListener> dialogQueue;
    private OnQueueListener queueListener;  // 队列展示完时监听
    /**
     * Once set, no later dismissal advances the queue and no finish is reported.
     */
    private boolean destroyed = false;  // 是否被销毁
    /**
     * True from the first executeQueue until the queue drains, so show calls made while dialogs
     * are running are ignored.
     */
    private boolean running = false;    // 弹窗是否开始运行
    /**
     * Prevents finish from firing a second time if show is called again after draining.
     */
    private boolean finished = false;   // 是否已经展示过了队列展示完毕

    public DialogQueueManage() {
        dialogQueue = new LinkedList<>();
    }

    /**
     * 添加要展示的弹框
     * @param dialog 弹窗
     */
    public void addDialog(IDialogListener dialog) {
        if (dialog == null) {
            return;
        }
        // Entries that cannot show now are dropped, not deferred. A null queue means destroy has
        // run; duplicates are detected through contains.
        if (!dialog.canShow()) {   // 不能展示，直接丢弃
            return;
        }
        if (dialogQueue == null || dialogQueue.contains(dialog)) {    // 为空 或者 已经包含，不再重复添加
            return;
        }
        DDLog.d(TAG, "addDialog: " + dialog.getClass().getSimpleName());
        dialogQueue.add(dialog);
    }

    // 销毁所有弹窗队列
    public void destroy() {
        // The flag is set before the current dialog is dismissed, so its dismiss listener sees
        // destroyed and does not start the next entry.
        destroyed = true;
        if (dialogQueue != null) {
            dialogQueue.clear();
            dialogQueue = null;
        }
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    // 队列执行完毕的监听
    public void setOnQueueListener(OnQueueListener listener) {
        this.queueListener = listener;
    }

    public void show(Activity activity) {
        if (running) {
            return;
        }
        executeQueue(activity);
    }

    public int size() {
        return dialogQueue != null ? dialogQueue.size() : 0;
    }

    /**
     * 依次展示弹窗
     */
    private void executeQueue(final Activity activity) {
        running = true;
        // Empty, null or destroyed queue: running is cleared, and finish is reported only if the
        // queue was not destroyed and had not already finished.
        if (dialogQueue == null || dialogQueue.size() == 0 || destroyed) {
            running = false;
            if (queueListener != null && !destroyed && !finished) {
                DDLog.d(TAG, "dialog queue finish");
                finished = true;
                queueListener.finish();
            }
            return;
        }

        try {
            currentDialog = dialogQueue.poll();
            // canShow is checked again because conditions can change after adding. A skipped or
            // null entry recurses straight to the next one.
            if (currentDialog == null || !currentDialog.canShow()) {
                executeQueue(activity);
                return;
            }

            DDLog.d(TAG, "showDialog: " + currentDialog.getClass().getSimpleName());
            // Moving on depends on the entry calling this listener when it closes; an entry that
            // never calls it holds the queue at that point.
            currentDialog.show(activity, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (!destroyed) {
                        executeQueue(activity);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DDLog.d(TAG, "executeQueue exception");
        }
    }

    /**
     * 判断是否能展示
     */
    public interface IDialogListener {
        boolean canShow();

        void dismiss();

        void show(Activity activity, DialogInterface.OnDismissListener listener);
    }

    public interface OnQueueListener {
        void finish();
    }
}
