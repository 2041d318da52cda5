/*
 * Turns a request result into lifecycle callbacks (onStart, onSuccess, onFailure, onFinish), which
 * subclasses override and which do nothing by default. Each send method wraps a message code and
 * payload in a Message, and handleMessage routes it to the matching callback. When an instance is
 * built on a thread with a Looper, messages are posted to that thread. Otherwise they are handled
 * at once on the calling thread. Start and finish must be sent separately: sendResponseMessage
 * only picks success or failure.
 */
package com.soldaren.util.cailing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class RequestHandler {
    protected static final int FAILURE_MESSAGE = 1;
    protected static final int FINISH_MESSAGE = 3;
    protected static final int START_MESSAGE = 2;
    protected static final int SUCCESS_MESSAGE = 0;

    private Handler handler;

    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper. Without a
     * Looper the field stays null, and every send becomes a direct call.
     */
    public RequestHandler() {
        if (Looper.myLooper() != null) {
            this.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RequestHandler.this.handleMessage(msg);
                }
            };
        }
    }

    protected void handleFailureMessage(RequstResult.BaseResult result) {
        onFailure(result);
    }

    /**
     * Codes other than the four constants are ignored.
     */
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case SUCCESS_MESSAGE:
                handleSuccessMessage((RequstResult.BaseResult) msg.obj);
                break;
            case FAILURE_MESSAGE:
                handleFailureMessage((RequstResult.BaseResult) msg.obj);
                break;
            case START_MESSAGE:
                onStart();
                break;
            case FINISH_MESSAGE:
                onFinish();
                break;
        }
    }

    protected void handleSuccessMessage(RequstResult.BaseResult result) {
        onSuccess(result);
    }

    public void onFailure(RequstResult.BaseResult errorResult) {
    }

    public void onFinish() {
    }

    public void onStart() {
    }

    public void onSuccess(RequstResult.BaseResult result) {
    }

    /**
     * A handler-obtained message already targets that handler. Otherwise a pooled Message is
     * filled by hand, since it is handled inline and never queued.
     */
    protected Message obtainMessage(int responseMessage, Object response) {
        if (this.handler != null) {
            return this.handler.obtainMessage(responseMessage, response);
        }
        Message msg = Message.obtain();
        msg.what = responseMessage;
        msg.obj = response;
        return msg;
    }

    protected void sendFailureMessage(RequstResult.BaseResult errorResult) {
        sendMessage(obtainMessage(FAILURE_MESSAGE, errorResult));
    }

    protected void sendFinishMessage() {
        sendMessage(obtainMessage(FINISH_MESSAGE, null));
    }

    protected void sendMessage(Message msg) {
        if (this.handler != null) {
            this.handler.sendMessage(msg);
        } else {
            handleMessage(msg);
        }
    }

    /**
     * A null result is dropped with no callback. Codes "0000", "000000" and "0" go to onSuccess;
     * anything else, including a null code, goes to onFailure. For example, "0001" fails.
     */
    public void sendResponseMessage(RequstResult.BaseResult result) {
        if (result == null) {
            return;
        }
        String status_code = result.getResCode();
        if (status_code == null || !(status_code.equals("0000") || status_code.equals("000000") || status_code.equals("0"))) {
            sendFailureMessage(result);
        } else {
            sendSuccessMessage(result);
        }
    }

    protected void sendStartMessage() {
        sendMessage(obtainMessage(START_MESSAGE, null));
    }

    protected void sendSuccessMessage(RequstResult.BaseResult result) {
        sendMessage(obtainMessage(SUCCESS_MESSAGE, result));
    }
}
