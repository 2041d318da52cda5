/*
 * Runs keyword lookup over a text and turns the result into a DetectResult. match maps the
 * lookup's count onto flags: 0 or 1 sets fromCache, 2 or 3 sets pseudoBlocked, and 4 sets
 * hasLevel. matchWithLog stores that result in a RouteInfo record, adds one attribute tag and
 * applies the model category. It then returns the stats read back from the record, so its result
 * can differ from what match produced.
 */
package alnezo;

import android.content.Context;
import android.text.TextUtils;

public class MatchManager {
	private static String TAG = "hl";
    private static volatile MatchManager instance;

	/**
	 * Double-checked locking; the volatile field makes the published instance visible to other
	 * threads.
	 */
	public static MatchManager getInstance() {
        if (instance == null) {
            synchronized (MatchManager.class) {
                if (instance == null) {
                    instance = new MatchManager();
                }
            }
        }
        return instance;
	}

	public DetectResult matchWithLog(Context ctx, String text,
			RouteInfo record) {
		DetectResult ri = match(ctx, text);
		ReportRecordUtil.setStats(record, ri);
        // If matchesLevel holds for 6, 8 or 7, a plain tag is added. Otherwise hasLevel adds the
        // level in brackets, e.g. level 3 gives MatchInnerWhite[3], and pseudoBlocked gives
        // MatchInnerBlack with the level. With none of these no tag is added.
        if (ri.matchesLevel(6) || ri.matchesLevel(8)
                || ri.matchesLevel(7)) {
            ReportRecordUtil.appendAttr(
                    record, "MatchInnerWhite");
        } else if (ri.hasLevel) {
            StringBuilder sb = new StringBuilder();
            sb.append("MatchInnerWhite[");
            sb.append(ri.level);
            sb.append("]");
            ReportRecordUtil.appendAttr(
                    record, sb.toString());
        } else if (ri.pseudoBlocked) {
            StringBuilder sb = new StringBuilder();
            sb.append("MatchInnerBlack[");
            sb.append(ri.level);
            sb.append("]");
            ReportRecordUtil.appendAttr(
                    record, sb.toString());
        }
		ReportRecordUtil.applyModelCategory(record);
		ri = ReportRecordUtil.getStats(record);
		return ri;
	}

	public DetectResult match(Context ctx, String text) {
		// Null or empty text skips the lookup entirely.
		if (TextUtils.isEmpty(text)) {
			DetectResult reportInfo = new DetectResult();
			reportInfo.skipped = true;
			return reportInfo;
		}
		LookupResult leInfo = KeywordLookup.lookupKeyword(ctx, text);
		DetectResult reportInfo = new DetectResult();
		reportInfo.skipped = true;
		// Without a hit every field except skipped keeps its default.
		if (leInfo.found) {
			reportInfo.blocked = true;
			reportInfo.code = leInfo.count;
			reportInfo.level = leInfo.level;
			// Category and keywords are copied only when the lookup carries a result object.
			if (leInfo.result != null) {
				reportInfo.score = leInfo.result.category;
				reportInfo.reasons = leInfo.result.keywords;
			}
			switch (reportInfo.code) {
			case 0:
			case 1:
				reportInfo.fromCache =  true;
				break;
			case 2:
			case 3:
				reportInfo.pseudoBlocked = true;
				break;
			case 4:
				reportInfo.hasLevel = true;
				break;
			}
		}
		return reportInfo;
	}
}
