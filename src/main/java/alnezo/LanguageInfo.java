/*
 * Holds an immutable language code and description with has flags, built from a JSON object
 * through LanguageInfoBuilder.
 */
package alnezo;

import org.json.JSONObject;

public class LanguageInfo {
    private static final String TAG = "cg";
    public final int languageCode;
    public final boolean hasLanguageCode;
    public final String description;
    public final boolean hasDescription;

    public static LanguageInfoBuilder builder() {
        return new LanguageInfoBuilder();
    }

    LanguageInfo(LanguageInfoBuilder builder) {
        this.languageCode = builder.languageCode;
        this.hasLanguageCode = builder.hasLanguageCode;
        this.description = builder.description;
        this.hasDescription = builder.hasDescription;
    }

    /**
     * The description comes from the key "desc", not "description"; each key is read separately,
     * so a missing or non-integer "language_code" leaves only that field unset.
     */
    public static LanguageInfo fromJson(JSONObject object) {
        LanguageInfoBuilder builder = LanguageInfo.builder();

        try {
            builder.setLanguageCode(object.getInt("language_code"));
        } catch (Exception e) {
        }

        try {
            builder.setDescription(object.getString("desc"));
        } catch (Exception e) {
        }

        return builder.build();
    }
}
