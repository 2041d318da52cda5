/*
 * Implements the SMS SDK's ISmsApp interface by handing work to the SmsFiltrator singleton. Each
 * incoming MessageSdkInfo is converted by toRecord into a CallRequest first. query and queryLocal
 * differ only in passing true or false as the third argument of queryMessage. Both map a returned
 * RouteInfo into a MessageSdkResult, or return a default result when it is null.
 */
package alnezo;

import android.content.Context;

import com.qihoo.blockdroid.sdk.i.ISmsApp;
import com.qihoo.blockdroid.sdk.i.ISmsReportCallback;
import com.qihoo360.mobilesafe.identify.message.data.MessageSdkInfo;
import com.qihoo360.mobilesafe.identify.message.data.MessageSdkResult;

import java.util.ArrayList;
import java.util.List;

public class SmsAppProvider implements ISmsApp {
    private static Context context;
    private static boolean initialized;
    private static volatile SmsAppProvider instance;
    private static final String EMPTY = "";

    /**
     * Double-checked locking on the volatile field ensures a single provider is created. The
     * context is stored only when that instance is created, so contexts passed on later calls are
     * ignored.
     */
    public static SmsAppProvider getInstance(Context appContext) {
        if (instance == null) {
            synchronized (SmsAppProvider.class) {
                if (instance == null) {
                    instance = new SmsAppProvider();
                    context = appContext;
                }
            }
        }
        return instance;
    }

    @Override
    public MessageSdkResult query(MessageSdkInfo sdkInfo, long ts) throws Exception {
        RouteInfo routeInfo = SmsFiltrator.getInstance().queryMessage(toRecord(sdkInfo), ts, true);
        if (routeInfo != null) {
            return new MessageSdkResult(routeInfo.startId, routeInfo.endId, routeInfo.type);
        }
        return new MessageSdkResult();
    }

    @Override
    public MessageSdkResult queryLocal(MessageSdkInfo sdkInfo, long ts) throws Exception {
        RouteInfo routeInfo = SmsFiltrator.getInstance().queryMessage(toRecord(sdkInfo), ts, false);
        if (routeInfo != null) {
            return new MessageSdkResult(routeInfo.startId, routeInfo.endId, routeInfo.type);
        }
        return new MessageSdkResult();
    }

    @Override
    public void reportMsg(List<MessageSdkInfo> items, ISmsReportCallback call) throws Exception {
        // A null or empty input still reaches reportSmsBatch, as an empty list together with the
        // callback. Exceptions from SmsFiltrator pass on to the caller.
        List<CallRequest> list = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (MessageSdkInfo record : items) {
                CallRequest sdkRecord = this.toRecord(record);
                list.add(sdkRecord);
            }
        }
        SmsFiltrator.getInstance().reportSmsBatch(list, call);
    }

    /**
     * Passes number, content, service centre, SIM id and date to the CallRequest constructor in
     * that order.
     */
    private CallRequest toRecord(MessageSdkInfo sdkInfo) {
        String phone = sdkInfo.number;
        String content = sdkInfo.content;
        String receiver = sdkInfo.serviceCenter;
        int simSlot = sdkInfo.simId;
        long ts = sdkInfo.date;
        CallRequest request = new CallRequest(phone, content, receiver, simSlot, ts);
        return request;
    }
}
