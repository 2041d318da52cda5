/* Stand-in for the Tencent IM SDK: image element; origin/large/thumb variants live in private fields (the app's MessageParser writes them by reflection). */
package com.tencent.imsdk.message;

public class ImageElement extends MessageBaseElement {
    private String originalPath;
    private String UUID;
    private int imageFormat;

    private String originImageUUID;
    private int originImageHeight;
    private int originImageWidth;
    private int originImageFileSize;
    private String originImageUrl;

    private String largeImageUUID;
    private int largeImageHeight;
    private int largeImageWidth;
    private int largeImageFileSize;
    private String largeImageUrl;

    private String thumbImageUUID;
    private int thumbImageHeight;
    private int thumbImageWidth;
    private int thumbImageFileSize;
    private String thumbImageUrl;

    public ImageElement() {
        super(3);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /**
     * A locally sent picture: the one file stands for every size variant.
     */
    public void setLocalImage(String path, String uuid) {
        originalPath = path;
        UUID = uuid;
        originImageUUID = uuid;
        thumbImageUUID = uuid;
    }

    /**
     * One size variant: type 0 origin, 1 thumb, 2 large (the V2TIMImage types).
     */
    public Variant getVariant(int type) {
        switch (type) {
            case 0:
                return new Variant(originImageUUID, originImageUrl);
            case 1:
                return new Variant(thumbImageUUID, thumbImageUrl);
            default:
                return new Variant(largeImageUUID, largeImageUrl);
        }
    }

    public static class Variant {
        public final String uuid;
        public final String url;

        Variant(String uuid, String url) {
            this.uuid = uuid;
            this.url = url;
        }
    }
}
