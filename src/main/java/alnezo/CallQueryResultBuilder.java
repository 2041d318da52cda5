/*
 * Holds the values parsed for a CallQueryResult. fromJson calls the setters, and build copies the
 * fields into a new result.
 */
package alnezo;

import java.util.Vector;

public class CallQueryResultBuilder {
    /**
     * The three Vector fields start empty, so a result built without their setters holds empty
     * lists rather than null. Their private set flags are not passed on to the result.
     */
    Vector calls = new Vector();
    private boolean callsSet = false;
    Vector exts = new Vector();
    private boolean extsSet = false;
    String phoneAreaCode;
    boolean phoneAreaCodeSet = false;
    Vector markIcons = new Vector();
    private boolean markIconsSet = false;
    int markIconVersion;
    boolean markIconVersionSet = false;

    CallQueryResultBuilder() {
    }

    public CallQueryResultBuilder setCalls(Vector calls) {
        if (!this.callsSet) {
            this.callsSet = true;
        }

        this.calls = calls;
        return this;
    }

    public CallQueryResultBuilder setExts(Vector exts) {
        if (!this.extsSet) {
            this.extsSet = true;
        }

        this.exts = exts;
        return this;
    }

    public CallQueryResultBuilder setMarkIcons(Vector markIcons) {
        if (!this.markIconsSet) {
            this.markIconsSet = true;
        }

        this.markIcons = markIcons;
        return this;
    }

    /**
     * Sets the flag even for a null argument, so hasPhoneAreaCode can be true while phoneAreaCode
     * is null.
     */
    public CallQueryResultBuilder setPhoneAreaCode(String phoneAreaCode) {
        this.phoneAreaCodeSet = true;
        this.phoneAreaCode = phoneAreaCode;
        return this;
    }

    public CallQueryResultBuilder setMarkIconVersion(int markIconVersion) {
        this.markIconVersionSet = true;
        this.markIconVersion = markIconVersion;
        return this;
    }

    public CallQueryResult build() {
        return new CallQueryResult(this);
    }
}
