/*
 * Turns the start and end ids on a RouteInfo into categories and attributes after TaskPool has
 * processed the request. finalizeResult applies the level descriptions before the level rules. The
 * rules therefore see the ids as those earlier steps left them.
 */
package alnezo;

import android.content.Context;

public class RuleEngine {
    private static final String TAG = "ho";
    
    private static volatile RuleEngine instance;
    
    public static RuleEngine getInstance() {
        if (instance == null) {
            synchronized (RuleEngine.class) {
                if (instance == null) {
                    instance = new RuleEngine();
                }
            }
        }
        return instance;
    }
    
    /**
     * Apply level-based rules
     */
    public void applyLevelRules(RouteInfo info) {
        // At most one of these three categories applies. Start 20 with end 1 gives 11. Any other
        // start up to 30, except -1, gives 10. A start of 50 or more gives 9. Starts from 31 to 49
        // and -1 get nothing here.
        if (info.startId == 20 && info.endId == 1) {
            ReportRecordUtil.addCategory(info, 11);
        } else if (info.startId != -1 && info.startId <= 30) {
            ReportRecordUtil.addCategory(info, 10);
        } else if (info.startId >= 50) {
            ReportRecordUtil.addCategory(info, 9);
        }
        
        // Starts 45 to 47 with an end from 10 to 500 add their own start as the category. The
        // attribute is built by string concatenation, so start 45 and end 120 give "s[45120]". The
        // return then skips the CloudModel and FakeStationFraud checks.
        if ((info.startId == 45 || info.startId == 46 || info.startId == 47) && 
            info.endId >= 10 && info.endId <= 500) {
            ReportRecordUtil.addCategory(info, info.startId);
            ReportRecordUtil.appendAttr(info, "s[" + info.startId + info.endId + "]");
            return;
        }
        
        // A start of 70 already received category 9 above, and it adds 7 only for ends from 10 to
        // 500. hasTag12 is checked only when the start is not 70.
        if (info.startId == 70) {
            if (info.endId >= 10 && info.endId <= 500) {
                ReportRecordUtil.addCategory(info, 7);
                ReportRecordUtil.appendAttr(info, "CloudModel");
            }
        } else if (info.hasTag12()) {
            ReportRecordUtil.addCategory(info, 7);
            ReportRecordUtil.appendAttr(info, "FakeStationFraud");
        }
    }
    
    /**
     * Dispatch results to various handlers
     */
    public void dispatchResult(Context context, CheckedCallRequest calla, RouteInfo info) {
        TaskPool.getInstance().process(context, calla, info);
        finalizeResult(info);
    }
    
    /**
     * Finalize result by applying level descriptions and rules
     */
    public void finalizeResult(RouteInfo info) {
        ReportRecordUtil.applyLevelDesp(info);
        applyLevelRules(info);
    }
}
