/*
 * Holds the chosen model, char and keyword file names in static fields and fills the model and
 * char ones lazily. An empty value triggers ModelManager.loadModels with the context stored in
 * SdkContext. loadModels does its work only once, so a value still empty after that first call
 * stays empty. getModelFilePath also records the version parsed from the model name, which
 * getVersion returns.
 */
package alnezo;

import android.content.Context;
import android.text.TextUtils;

public class ModelPaths {
    public static String modelPath = "";
    public static String charPath = "";

    public static String defaultCharFile = "cnnchar.tsv";
    /**
     * Stays -1 until getModelFilePath resolves a name, and remains -1 for names without a -N.
     * part.
     */
    private static int version = -1;
    private static String keywordPath;



    /**
     * (Landroid/content/Context;)Ljava/lang/String;
     */
    public static final String getKeywordFilePath(Context context) {
        // Resolved once and cached. The path comes from the given context when isModelReady
        // accepts kw_ikw.dat, otherwise from its application context.
        if (TextUtils.isEmpty(keywordPath)) {
            if( ModelManager.isModelReady("kw_ikw.dat") ) {
                keywordPath = context.getFileStreamPath("kw_ikw.dat").getAbsolutePath();
            }else{
                keywordPath = context.getApplicationContext().getFileStreamPath("kw_ikw.dat").getAbsolutePath();
            }
        }

        return keywordPath;
    }

    /**
     * ()Ljava/lang/String;
     */
    public static final String getCharFilePath() {
        if (TextUtils.isEmpty(charPath)) {
            Context ctx = SdkContext.context;
            ModelManager.loadModels(ctx);
        }

        return charPath;
    }

    /**
     * ()I
     */
    public static final int getVersion() {
        return version;
    }

    /**
     * (Ljava/lang/String;)Z
     */
    public static final boolean isCharFileName(String path) {
        return !TextUtils.isEmpty(path) &&
                path.startsWith("cnnchar") &&
                path.endsWith(".tsv");
    }

    /**
     * (Landroid/content/Context;Ljava/lang/String;)Ljava/lang/String;
     */
    public static final String resolveFilePath(Context context, String name) {
        // Only the exact name "ikw-" maps to a path; anything else gives null.
        if (TextUtils.isEmpty(name)) {
            return null;
        } else if (name.equals("ikw-")) {
            return getKeywordFilePath(context);
        }

        return null;
    }

    /**
     * ()Ljava/lang/String;
     */
    public static final String getModelFilePath() {
        if (TextUtils.isEmpty(modelPath)) {
            Context ctx = SdkContext.context;
            ModelManager.loadModels(ctx);

            // Example: cnnmodel-7.tslm sets version 7, while the cnnmodel.pb fallback sets -1.
            version = AssetFileHelper.parseVersion(modelPath);
        }

        return modelPath;
    }

    public static final boolean isModelFileName(String name) {
        return !TextUtils.isEmpty(name) && (name.startsWith("cnnmodel") && name.endsWith(".tslm"));
    }
}
