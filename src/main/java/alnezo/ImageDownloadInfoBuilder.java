/*
 * Collects net type, cost and CDN values for ImageDownloadInfo; each setter stores its value,
 * marks it present and returns this, so calls chain, as in
 * builder().setNetType(1).setCostMs(120).build().
 */
package alnezo;

public class ImageDownloadInfoBuilder {
    int netType;
    int costMs;
    int fromCdn;
    boolean hasNetType = false;
    boolean hasCostMs = false;
    boolean hasFromCdn = false;

    ImageDownloadInfoBuilder() {}

    public ImageDownloadInfoBuilder setNetType(int netType) {
        this.netType = netType;
        this.hasNetType = true;
        return this;
    }

    public ImageDownloadInfoBuilder setCostMs(int costMs) {
        this.costMs = costMs;
        this.hasCostMs = true;
        return this;
    }

    public ImageDownloadInfoBuilder setFromCdn(int fromCdn) {
        this.fromCdn = fromCdn;
        this.hasFromCdn = true;
        return this;
    }

    public ImageDownloadInfo build() {
        return new ImageDownloadInfo(this);
    }
}
