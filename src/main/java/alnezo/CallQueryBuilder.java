/*
 * Collects the values of a CallQuery through chained setters, and build copies them into a new
 * CallQuery.
 */
package alnezo;

import java.util.Vector;

public class CallQueryBuilder {
    /**
     * Starts empty, so a query built without setCalls serialises an empty calls array.
     */
    Vector calls = new Vector();
    private boolean callsSet = false;
    Vector exts = new Vector();
    boolean extsSet = false;
    boolean isUpload;
    boolean isUploadSet = false;
    int markIconVersion;
    boolean markIconVersionSet = false;
    public int queryType;
    /**
     * Defaults to false until setQueryType runs, which keeps query_type out of the JSON.
     */
    public boolean queryTypeSet;

    CallQueryBuilder() {
    }

    public CallQueryBuilder setCalls(Vector calls) {
        if (!this.callsSet) {
            this.callsSet = true;
        }

        this.calls = calls;
        return this;
    }

    public CallQueryBuilder setUpload(boolean isUpload) {
        this.isUploadSet = true;
        this.isUpload = isUpload;
        return this;
    }

    public CallQueryBuilder setQueryType(int queryType) {
        this.queryTypeSet = true;
        this.queryType = queryType;
        return this;
    }

    public CallQuery build() {
        return new CallQuery(this);
    }
}
