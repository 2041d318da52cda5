/*
 * Gathers the language code and description for LanguageInfo, marking each present when its setter
 * runs; build() passes this builder to the LanguageInfo constructor, which copies both values and
 * flags.
 */
package alnezo;

public class LanguageInfoBuilder {
    int languageCode;
    String description;
    boolean hasLanguageCode = false;
    boolean hasDescription = false;

    LanguageInfoBuilder() {}

    public LanguageInfoBuilder setLanguageCode(int languageCode) {
        this.languageCode = languageCode;
        this.hasLanguageCode = true;
        return this;
    }

    public LanguageInfoBuilder setDescription(String description) {
        this.description = description;
        this.hasDescription = true;
        return this;
    }

    public LanguageInfo build() {
        return new LanguageInfo(this);
    }
}
