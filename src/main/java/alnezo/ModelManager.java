/*
 * Prepares the files used by detection. initialize copies three bundled data files into private
 * storage when their copies are stale, then has SpamFilter load its lists. loadModels picks the
 * newest versioned cnnmodel .tslm and cnnchar .tsv files among the assets and the files directory.
 * It falls back to fixed names when none exist and publishes the choices in ModelPaths' static
 * fields. After its first completed call, later calls return false without doing anything.
 */
package alnezo;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class ModelManager {
    private static final String TAG = "hi";

    /**
     * Remembers file names accepted by isModelReady; only true is ever stored here.
     */
    private static final Map<String, Boolean> cache = new BooleanCache();
    private static final String[] fileNames = new String[]{
            "msgcnt.dat", "kw_ikw.dat", "numberhostkw.dat"
    };
    /**
     * Set once loadModels has finished, so later calls skip the selection.
     */
    private static volatile boolean initialized = false;



    /**
     * (Landroid/content/Context;)V
     */
    public static void initialize(Context ctx) {
        copyBundledFiles(ctx);
        SpamFilter.loadLists(ctx);
    }

    /**
     * (Landroid/content/Context;)Z
     */
    public static boolean loadModels(Context ctx) {
        if (initialized) {
            return false;
        }

        Context appCtx = ctx.getApplicationContext();
        // The download directory passed is empty, so findLatestFileName returns empty for it and
        // only the assets and the files directory compete.
        String modelFile = AssetFileHelper.selectLatestResource(appCtx, "cnnmodel", ".tslm", appCtx.getFilesDir().getAbsolutePath(), "");
        ModelPaths.modelPath = selectModelFile(ctx, modelFile);

        String charFile = AssetFileHelper.selectLatestResource(appCtx, "cnnchar", ".tsv", appCtx.getFilesDir().getAbsolutePath(), "");
        // The char.tsv fallback is allowed only when no versioned model was found.
        ModelPaths.charPath = selectCharFile(ctx, charFile, TextUtils.isEmpty(modelFile));

        initialized = true;
        return true;
    }

    /**
     * (Landroid/content/Context;)V
     */
    public static void copyBundledFiles(Context ctx) {
        for (String name : fileNames) {
            // These names match neither the model pattern nor the char pattern, so isModelReady is
            // false for them and the check and copy use the application context.
            AssetFileHelper.copyAssetIfMissing(ctx, name, isModelReady(name));
        }
    }

    /**
     * (Ljava/lang/String;)Z
     */
    public static boolean isModelReady(String filePath) {
        // Names matching the model or char pattern are cached as true; other names are checked
        // again on every call.
        if (cache.containsKey(filePath)) {
            return cache.get(filePath);
        }
        if (ModelPaths.isModelFileName(filePath)
                || ModelPaths.isCharFileName(filePath)) {
            cache.put(filePath, true);
            return true;
        }
        return false;
    }

    public static boolean hasModelFor(Context ctx, ReportInfo info) {
        // Passes the report's number as a file name. Only the exact value msgcnt.dat loads
        // BlockRuleStore rules and returns true.
        if (info == null || TextUtils.isEmpty(info.number)) {
            return false;
        }
        return refreshMessageCounter(ctx, info.number);
    }

    /**
     * (Landroid/content/Context;Ljava/lang/String;)Ljava/lang/String;
     */
    private static String selectModelFile(Context ctx, String downloaded) {
        // A versioned model supersedes optimized_sms.pb, which is deleted. Without a versioned
        // model, that file is used if present, otherwise cnnmodel.pb.
        if (!TextUtils.isEmpty(downloaded)) {
            AssetFileHelper.deleteFile(ctx, "optimized_sms.pb");
            return downloaded;
        }
        if (AssetFileHelper.fileExists(ctx, "optimized_sms.pb")) {
            return "optimized_sms.pb";
        }
        return "cnnmodel.pb";
    }

    /**
     * (Landroid/content/Context;Ljava/lang/String;)Z
     */
    public static boolean refreshMessageCounter(Context ctx, String filePath) {
        if (filePath.equals("msgcnt.dat")) {
            BlockRuleStore.loadRules(ctx);
            return true;
        }
        return false;
    }

    /**
     * (Landroid/content/Context;Ljava/lang/String;Z)Ljava/lang/String;
     */
    private static String selectCharFile(Context ctx, String downloaded, boolean fallback) {
        // Follows the same pattern for the char table, ending with ModelPaths.defaultCharFile.
        if (!TextUtils.isEmpty(downloaded)) {
            AssetFileHelper.deleteFile(ctx, "char.tsv");
            return downloaded;
        }
        if (fallback && AssetFileHelper.fileExists(ctx, "char.tsv")) {
            return "char.tsv";
        }
        return ModelPaths.defaultCharFile;
    }

}
