/*
 * Collects PersonalShow values through chained setters, flagging each scalar as set. build passes
 * the builder to PersonalShow's constructor, which copies the values and the scalar flags.
 */
package alnezo;

import java.util.Vector;

public class PersonalShowBuilder {
    String name;
    boolean nameSet = false;
    /**
     * The list fields start as empty Vectors, so a built PersonalShow can be serialised without
     * null checks. Their private set flags are not copied into PersonalShow.
     */
    Vector images = new Vector();
    private boolean imagesSet = false;
    Vector slogans = new Vector();
    private boolean slogansSet = false;
    int themeId;
    boolean themeIdSet = false;
    boolean disable;
    boolean disableSet = false;
    long timestamp;
    boolean timestampSet = false;
    Vector exts = new Vector();
    private boolean extsSet = false;

    PersonalShowBuilder() {
    }

    public PersonalShowBuilder setName(String name) {
        this.nameSet = true;
        this.name = name;
        return this;
    }

    /**
     * Stores the caller's Vector itself, so later changes to it appear in any PersonalShow already
     * built from this builder.
     */
    public PersonalShowBuilder setSlogans(Vector slogans) {
        if (!this.slogansSet) {
            this.slogansSet = true;
        }

        this.slogans = slogans;
        return this;
    }

    public PersonalShowBuilder setExts(Vector exts) {
        if (!this.extsSet) {
            this.extsSet = true;
        }

        this.exts = exts;
        return this;
    }

    public PersonalShowBuilder setImages(Vector images) {
        if (!this.imagesSet) {
            this.imagesSet = true;
        }

        this.images = images;
        return this;
    }

    public PersonalShowBuilder setThemeId(int themeId) {
        this.themeIdSet = true;
        this.themeId = themeId;
        return this;
    }

    /**
     * Flags the value as present even when it is false, so toJson then writes disable false.
     */
    public PersonalShowBuilder setDisable(boolean disable) {
        this.disableSet = true;
        this.disable = disable;
        return this;
    }

    public PersonalShowBuilder setTimestamp(long timestamp) {
        this.timestampSet = true;
        this.timestamp = timestamp;
        return this;
    }

    public PersonalShow build() {
        return new PersonalShow(this);
    }

}
