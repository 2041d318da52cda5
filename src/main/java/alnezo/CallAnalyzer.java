/*
 * Runs one call request through the analysis pipeline. No stage passes its result back; each one
 * reads and writes the shared RouteInfo instead. analyzeCall wraps the request, resolves a cached
 * or matched result, scores it, applies it, runs the fraud checks through FraudDetector, can
 * dispatch rules through RuleEngine, and then updates the category. initialize sets up
 * ModelManager and ScoreModel, which the scoring stage uses. Each class in this pipeline is a
 * lazily created, process-wide singleton.
 */
package alnezo;

import android.content.Context;
import android.text.TextUtils;

public class CallAnalyzer {
    private static final String TAG = "hn";
    
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CallAnalyzer instance;
    
    public static CallAnalyzer getInstance() {
        if (instance == null) {
            synchronized (CallAnalyzer.class) {
                if (instance == null) {
                    instance = new CallAnalyzer();
                }
            }
        }
        return instance;
    }
    
    /**
     * Add service center and version info to result
     */
    private void addServiceCenterInfo(Context context, CheckedCallRequest calla, RouteInfo info) {
        if (!TextUtils.isEmpty(calla.serviceCenter)) {
            ReportRecordUtil.prependAttr(info, "servicecenter:" + calla.serviceCenter);
        }
        
        // Produces a tag made of the SDK name and "_v" plus the holder's link speed, for example
        // ending in "_v72" when it reports 72. This tag is added on every rules pass, even when
        // there is no service center.
        String linkSpeed = SdkInfo.sdkName + "_v" + WifiInfoHolder.getInstance().getLinkSpeed();
        ReportRecordUtil.prependAttr(info, linkSpeed);
    }
    
    /**
     * Run spam and QQ fraud checks
     */
    public void runChecks(Context context, CheckedCallRequest calla, RouteInfo info) {
        runFraudDetection(context, calla, info);
        runQFraudCheck(context, calla, info);
    }
    
    /**
     * Run spam detection
     */
    public boolean runFraudDetection(Context context, CheckedCallRequest calla, RouteInfo info) {
        return FraudDetector.getInstance().detectFraud(context, calla, info);
    }
    
    /**
     * Run QQ fraud check
     */
    public boolean runQFraudCheck(Context context, CheckedCallRequest calla, RouteInfo info) {
        return FraudDetector.getInstance().checkQFraud(context, calla, info);
    }
    
    /**
     * Resolve cached or matched result
     */
    public DetectResult resolveCachedResult(Context context, CheckedCallRequest calla, RouteInfo info) {
        // A result already on info replaces matching only when it is flagged skipped, which makes
        // isAllowed false. Otherwise MatchManager matches the phone number.
        if (info.info != null && !info.info.isAllowed()) {
            return info.info;
        }
        return MatchManager.getInstance().matchWithLog(context, calla.phoneNumber, info);
    }
    
    /**
     * Evaluate call score
     */
    public ModelRecord evaluateScore(Context context, CheckedCallRequest calla, RouteInfo info) {
        ModelRecord model = ReportRecordUtil.findModel(info);
        // Scoring runs only when the current record reports it is available; otherwise the
        // existing record is returned unchanged.
        if (model.isAvailable()) {
            return ScoreCalculator.getInstance().computeScore(context, calla, info);
        }
        return model;
    }
    
    /**
     * Initialize call analyzer
     */
    public int initialize(Context context) {
        ModelManager.initialize(context);
        ScoreModel.getInstance().initialize(context);
        // Always returns 0, whatever the two initializers do.
        return 0;
    }
    
    /**
     * Apply rules and dispatch actions
     */
    public void applyRules(Context context, CheckedCallRequest calla, RouteInfo info) {
        addServiceCenterInfo(context, calla, info);
        RuleEngine.getInstance().dispatchResult(context, calla, info);
    }
    
    /**
     * Analyze call request through the pipeline
     */
    public void analyzeCall(Context context, CallRequest callr, RouteInfo info, boolean loadRule) {
        // The wrapper starts with both check flags set and a special-number flag that is computed
        // lazily and shared by later stages.
        CheckedCallRequest calla = new CheckedCallRequest(callr);
        // The stages' return values are ignored, because each stage leaves its result on info for
        // the next one to read. Their order therefore matters.
        resolveCachedResult(context, calla, info);
        evaluateScore(context, calla, info);
        ReportRecordUtil.applyResult(calla, info);
        runChecks(context, calla, info);
        if (loadRule) {
            applyRules(context, calla, info);
        }
        // Runs whether or not rules were loaded, so the category always reflects what the earlier
        // stages recorded.
        ReportRecordUtil.updateCategory(info);
    }
}
