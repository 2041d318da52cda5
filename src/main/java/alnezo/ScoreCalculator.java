/*
 * Scores a request's phone number with ScoreModel and merges the resulting record into the
 * RouteInfo. An empty, short or special number gets a fixed default record instead of a
 * prediction. A prediction that throws gets a zeroed record.
 */
package alnezo;

import android.content.Context;
import android.text.TextUtils;

public class ScoreCalculator {
    private static final String TAG = "hq";
    
    private static volatile ScoreCalculator instance;
    
    public static ScoreCalculator getInstance() {
        if (instance == null) {
            synchronized (ScoreCalculator.class) {
                if (instance == null) {
                    instance = new ScoreCalculator();
                }
            }
        }
        return instance;
    }
    
    /**
     * Compute score for a call
     */
    public ModelRecord computeScore(Context context, CheckedCallRequest calla, RouteInfo info) {
        ModelRecord result = lookupScore(context, calla);
        
        // Covers predict returning null by using the same zeroed record as a failed prediction.
        if (result == null) {
            result = new ModelRecord(ModelPaths.getModelFilePath(), 0, 0.0f, -1, false, 0, "", 0);
        }
        
        ReportRecordUtil.mergeRecord(info, result);
        ReportRecordUtil.applyModelCategory(info);
        // Returns the record now stored on info, which may differ from result after the merge.
        return ReportRecordUtil.findModel(info);
    }
    
    /**
     * Look up score for phone number using model
     */
    private ModelRecord lookupScore(Context context, CheckedCallRequest calla) {
        // A number must be longer than six characters; for example, "1234567" is predicted, while
        // "123456" takes the default record.
        if (!TextUtils.isEmpty(calla.phoneNumber) && calla.phoneNumber.length() > 6 && !calla.isSpecialNumber()) {
            try {
                // Uses the application-wide context from AppHolder, not the context passed in.
                return ScoreModel.getInstance().predict(AppHolder.appContext, calla.phoneNumber);
            } catch (Exception e) {
                return new ModelRecord(ModelPaths.getModelFilePath(), 0, 0.0f, -1, false, 0, "", 0);
            }
        }
        // Reached for empty, short or special numbers; its values are the same for every such
        // number.
        return new ModelRecord(ModelPaths.getModelFilePath(), 20, 0.666666f, 1, false, 0, "", 0);
    }
}
