/*
 * Marks a call as fraud on the shared RouteInfo when the model record, after scoring if it is
 * available, has type 70. detectFraud has two routes. A trusted source is marked with category 12,
 * or pseudo-blocked with category 5 if the model does not confirm. Any other request is marked
 * only when SpamFilter finds it suspicious. checkQFraud does the same marking with category 14
 * when TextNormalizer.hasQqNumber accepts the number. Each mark adds an attribute, a formatted
 * service report and a category.
 */
package alnezo;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;

public class FraudDetector {
    private static final String TAG = "hm";
    
    private static volatile FraudDetector instance;
    
    public static FraudDetector getInstance() {
        if (instance == null) {
            synchronized (FraudDetector.class) {
                if (instance == null) {
                    instance = new FraudDetector();
                }
            }
        }
        return instance;
    }
    
    /**
     * Check QQ fraud
     */
    public boolean checkQFraud(Context context, CheckedCallRequest calla, RouteInfo info) {
        if (!TextNormalizer.hasQqNumber(calla.phoneNumber)) {
            return false;
        }
        return markFraud(context, calla, info, 14, "QFraud");
    }
    
    /**
     * Check if source is trusted
     */
    public boolean isTrustedSource(Context context, CheckedCallRequest calla, RouteInfo info) {
        // All three tests must pass. The request needs a service center, a non-empty scan SSID for
        // its sub id that starts with "460", and either a blocked service center or a source of
        // "taobao" or "weixin" in any letter case.
        if (TextUtils.isEmpty(calla.serviceCenter)) {
            return false;
        }
        String ssid = WifiInfoHolder.getInstance().getScanResultSsid(calla.subId);
        if (TextUtils.isEmpty(ssid) || !ssid.startsWith("460")) {
            return false;
        }
        return BlockRuleStore.isBlocked(context, calla.serviceCenter) || 
               calla.source.equalsIgnoreCase("taobao") || 
               calla.source.equalsIgnoreCase("weixin");
    }
    
    /**
     * Detect fraud based on source
     */
    public boolean detectFraud(Context context, CheckedCallRequest calla, RouteInfo info) {
        if (isTrustedSource(context, calla, info)) {
            // A trusted source always returns true. If the model does not confirm fraud, the call
            // is still tagged PseudoBlocked with category 5 and the service report.
            if (markFraud(context, calla, info, 12, "BOWFraud")) {
                return true;
            }
            
            ReportRecordUtil.appendAttr(info, "PseudoBlocked");
            ReportRecordUtil.addCategory(info, 5);
            String serviceInfo = buildServiceInfo(context, calla);
            ReportRecordUtil.appendW(info, serviceInfo);
            return true;
        }
        
        // The phone number is passed in as the content, so SpamFilter runs both its URL and its
        // number rules on it.
        if (SpamFilter.isSuspicious(calla.source, calla.phoneNumber)) {
            return markFraud(context, calla, info, 12, "BOWFraud");
        }
        
        return false;
    }
    
    /**
     * Centralized fraud marking logic
     */
    private boolean markFraud(Context context, CheckedCallRequest calla, RouteInfo info, int category, String attr) {
        ModelRecord model = ReportRecordUtil.findModel(info);
        // The type is read again afterwards because computeScore merges a new record into info.
        if (model.isAvailable()) {
            ScoreCalculator.getInstance().computeScore(context, calla, info);
        }
        
        // Only a model of type 70 confirms fraud. Any other type returns false and leaves info
        // unchanged.
        if (70 != ReportRecordUtil.findModel(info).type) {
            return false;
        }
        
        ReportRecordUtil.appendAttr(info, attr);
        String serviceInfo = buildServiceInfo(context, calla);
        ReportRecordUtil.appendW(info, serviceInfo);
        ReportRecordUtil.addCategory(info, category);
        return true;
    }
    
    /**
     * Build service info string
     */
    public String buildServiceInfo(Context context, CheckedCallRequest calla) {
        return formatReport(context, calla.serviceCenter, calla.subId);
    }
    
    /**
     * Format report string with cellular info
     */
    public String formatReport(Context context, String sc, int subId) {
        // The cellinfo and datastate keys are always written with empty values.
        String attr = "servicecenter:" + sc + "&cellinfo:&datastate:";
        String nwtype = "&nwtype:" + NetworkUtils.getNetworkType(context);
        // A new formatter is built on each call, so no SimpleDateFormat is shared between threads.
        // Its pattern gives the date, the time and a millisecond field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        String reportTime = "&time:" + sdf.format(Long.valueOf(System.currentTimeMillis()));
        // The cardCount key takes its value from the holder's getRssi.
        String rssi = "&cardCount:" + WifiInfoHolder.getInstance().getRssi();
        return attr + nwtype + reportTime + rssi;
    }
}
