/*
 * Polls the app server for a group's chat messages and feeds them one at a time into
 * GroupChatManagerKit. start fetches a page on the network executor, records the newest seq,
 * queues "new" results and then schedules work on mHandler. After the first load (seq -1) it
 * schedules a next-page request in three seconds, and after each "new" page it schedules a queue
 * poll. The next-page message refetches from newSeq after each next_interval seconds, pausing
 * while more than 20 messages wait. The poll message releases one queued message every two to
 * three seconds until the queue is empty, and destroy bumps a generation counter so results still
 * in flight are dropped.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.component.chat.App;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageParser;

import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMessageLooper {
    private final static String TAG = "GroupMessageLooper";
    public final static String DIRECT_NEW = "new";
    public final static String DIRECT_OLD = "old";
    /**
     * Sequence of the newest message seen, used as the cursor for "new" requests; -1 until the
     * first non-empty page.
     */
    private long newSeq = -1;
    private String groupId = "";
    /**
     * Guards against overlapping fetches; a call to start while one runs fails at once.
     */
    private volatile boolean isLoading;
    /**
     * Incremented by destroy so that work started before it posts nothing afterwards.
     */
    private volatile int mGeneration;
    /**
     * Seconds between next-page requests, taken from the server's next_interval field.
     */
    private volatile int mNextInterval = 20;

    private final Queue<V2TIMMessage> messageQueue = new ConcurrentLinkedQueue<>();
    private static final int MESSAGE_WHAT_NEXT_PAGE = 1;
    private static final int MESSAGE_WHAT_LOOPER_POLL = 2;

    /**
     * Handler(Callback) binds to the constructing thread's Looper, so this object must be created
     * on a thread that has one; both scheduled tasks run on that thread.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_NEXT_PAGE: {
                    // When more than 20 messages are still queued, the fetch is skipped and
                    // retried after the usual interval. Success and error both reschedule, so the
                    // chain survives failures, including the isLoading rejection.
                    if (messageQueue.size() > 20) {
                        DDLog.i(TAG, "当前数据超过20，等待20秒再请求");
                        sendNextPageDelayed();
                    } else {
                        DDLog.i(TAG, "请求最新一页数据");
                        start(newSeq, DIRECT_NEW, new CallBack() {
                            @Override
                            public void onSuccess(List<V2TIMMessage> messages) {
                                sendNextPageDelayed();
                            }

                            @Override
                            public void onError(int code, String errMsg) {
                                sendNextPageDelayed();
                            }
                        });
                    }
                    break;
                }
                case MESSAGE_WHAT_LOOPER_POLL: {
                    // 定时轮询数据（从消息队列中取数据）
                    V2TIMMessage messageInfo = messageQueue.poll();
                    if (messageInfo != null) {
                        DDLog.i(TAG, "定时取数据");
                        GroupChatManagerKit.getInstance().addMessage(messageInfo);
                    }

                    // Reschedules itself only while messages remain; a later "new" page restarts
                    // the chain.
                    if (messageQueue.size() > 0) {
                        sendLooperPollDelayed();
                    }
                    break;
                }
            }
            return true;
        }
    });

    public GroupMessageLooper(String groupId) {
        this.groupId = groupId;
    }


    private void sendLooperPollDelayed() {
        // nextInt(2) returns 0 or 1, so the delay is 2000 or 3000 ms.
        int delayMillis = 2000 + new Random().nextInt(2) * 1000;
        mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_LOOPER_POLL, delayMillis);
    }

    private void sendNextPageDelayed() {
        // A zero or negative server value falls back to 20; for example next_interval 5 gives 5000
        // ms.
        int interval = mNextInterval <= 0 ? 20 : mNextInterval;
        mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_NEXT_PAGE, interval * 1000L);
    }

    /**
     * Cancels every pending handler message and empties the queue; requests already running still
     * finish, but they see a changed generation and post nothing.
     */
    public void destroy() {
        mGeneration++;
        isLoading = false;
        messageQueue.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface CallBack {
        void onSuccess(List<V2TIMMessage> messages);

        void onError(int errCode, String des);
    }

    public void start(long seq, String direct, CallBack callBack) {
        // The rejection is reported synchronously on the caller's thread with code 1 and an empty
        // message.
        if (isLoading) {
            callBack.onError(1, "");
            return;
        }
        isLoading = true;
        // Captured so the worker can detect a destroy that happened during the request.
        final int generation = mGeneration;

        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                DDLog.i(TAG, "seq: " + seq + " direct: " + direct);
                ApiResponse response = App.getConfig().config().getChatGroupMsg(groupId, seq, direct).execute();
                if (generation != mGeneration) {
                    return;
                }
                if (response.isSucceed()) {
                    JSONObject jsonObject;
                    JSONArray msgs = null;
                    try {
                        jsonObject = new JSONObject((String) response.getData());
                        // If the body is not valid JSON the exception is printed and msgs stays
                        // null, and mNextInterval keeps its previous value.
                        mNextInterval = JsonUtils.getInt(jsonObject, "next_interval", 20);
                        msgs = JsonUtils.getJsonArray(jsonObject, "msgs");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    List<V2TIMMessage> messages = MessageParser.parser(msgs);
                    if (messages != null && messages.size() > 0) {
                        DDLog.i(TAG, "成功获取数据 size = " + messages.size());

                        // The first element of the page is treated as the newest, and its seq
                        // becomes the cursor.
                        if (seq == -1 || DIRECT_NEW.equalsIgnoreCase(direct)) {
                            //保存最新的消息
                            newSeq = messages.get(0).getSeq();
                        }

                        // Only "new" pages are queued, added from last to first so the element at
                        // index 0 is taken last; "old" pages reach the caller only through the
                        // callback.
                        if (DIRECT_NEW.equalsIgnoreCase(direct)) {
                            //只保存最新的数据
                            for (int i = messages.size() - 1; i >= 0; i--) {
                                messageQueue.add(messages.get(i));
                            }
                        }
                    } else {
                        DDLog.i(TAG, "成功获取数据 size = 0");
                    }
                    // The generation is checked again on the main thread, since destroy may run
                    // between posting and execution.
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        if (generation == mGeneration) {
                            callBack.onSuccess(messages);
                        }
                    });
                } else {
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        if (generation == mGeneration) {
                            callBack.onError(response.getErr(), response.getPrompt());
                        }
                    });
                }

                // After a destroy nothing is scheduled, and isLoading is left as destroy set it.
                if (generation != mGeneration) {
                    return;
                }
                isLoading = false;

                // The first load starts the next-page chain after 3 s. Each later "new" page
                // replaces any pending poll with one due in 1 s, and "old" pages schedule nothing.
                if (seq == -1) {
                    //首次加载后延迟3秒请求最新一页
                    mHandler.removeMessages(MESSAGE_WHAT_NEXT_PAGE);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_NEXT_PAGE, 3000);
                } else if (DIRECT_NEW.equalsIgnoreCase(direct)) {
                    //移除轮询
                    mHandler.removeMessages(MESSAGE_WHAT_LOOPER_POLL);
                    //定时轮询数据
                    mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_LOOPER_POLL, 1000/*1秒钟取一次*/);
                }
            }
        });
    }
}
