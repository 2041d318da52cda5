/*
 * Holds an immutable network type, download cost and CDN value for one image download, built
 * through ImageDownloadInfoBuilder and written to JSON by toJson.
 */
package alnezo;

import org.json.JSONObject;

public class ImageDownloadInfo {
    private static final String TAG = "cm";
    public final int netType;
    public final boolean hasNetType;
    public final int costMs;
    public final boolean hasCostMs;
    public final int fromCdn;
    public final boolean hasFromCdn;

    public static ImageDownloadInfoBuilder builder() {
        return new ImageDownloadInfoBuilder();
    }

    ImageDownloadInfo(ImageDownloadInfoBuilder builder) {
        this.netType = builder.netType;
        this.hasNetType = builder.hasNetType;
        this.costMs = builder.costMs;
        this.hasCostMs = builder.hasCostMs;
        this.fromCdn = builder.fromCdn;
        this.hasFromCdn = builder.hasFromCdn;
    }

    /**
     * Keys carry the down_img_ prefix, and each is written only when its has flag is set, so an
     * info built with just setCostMs(120) serializes to {"down_img_cost_ms":120}.
     */
    public static JSONObject toJson(ImageDownloadInfo self) {
        JSONObject jo = new JSONObject();
        try {
            if (self.hasNetType) {
                jo.put("down_img_net_type", self.netType);
            }
        } catch (Exception e) {
        }
        try {
            if (self.hasCostMs) {
                jo.put("down_img_cost_ms", self.costMs);
            }
        } catch (Exception e) {
        }
        try {
            if (self.hasFromCdn) {
                jo.put("down_img_from_cdn", self.fromCdn);
            }
        } catch (Exception e) {
        }
        return jo;
    }
}
