/*
 * Holds the data and version values with their set flags until build copies them into a new
 * DataInfo. The setters can be chained in any order.
 */
package alnezo;

public class DataInfoBuilder {
    String data;
    boolean dataSet = false;
    int version;
    boolean versionSet = false;

    DataInfoBuilder() {
    }

    public DataInfoBuilder setData(String data) {
        this.dataSet = true;
        this.data = data;
        return this;
    }

    public DataInfoBuilder setVersion(int version) {
        this.versionSet = true;
        this.version = version;
        return this;
    }

    public DataInfo build() {
        return new DataInfo(this);
    }
}
