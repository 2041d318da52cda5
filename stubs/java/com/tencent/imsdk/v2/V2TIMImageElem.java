/* Stand-in for the Tencent IM SDK: a picture message's local path and its size variants (origin, thumb, large), each downloadable. */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import com.tencent.imsdk.message.ImageElement;

import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    private final ImageElement element;

    V2TIMImageElem(ImageElement element) {
        this.element = element;
    }

    /**
     * The sender's own file; empty on the receiving side.
     */
    public String getPath() {
        return element.getOriginalPath();
    }

    /**
     * The variants that have a UUID or a URL, origin first.
     */
    public List<V2TIMImage> getImageList() {
        List<V2TIMImage> list = new ArrayList<>();
        for (int type : new int[]{V2TIM_IMAGE_TYPE_ORIGIN, V2TIM_IMAGE_TYPE_THUMB, V2TIM_IMAGE_TYPE_LARGE}) {
            ImageElement.Variant variant = element.getVariant(type);
            if (!TextUtils.isEmpty(variant.uuid) || !TextUtils.isEmpty(variant.url)) {
                list.add(new V2TIMImage(type, variant, element.getOriginalPath()));
            }
        }
        return list;
    }

    public static class V2TIMImage {
        private final int type;
        private final ImageElement.Variant variant;
        private final String localSource;

        V2TIMImage(int type, ImageElement.Variant variant, String localSource) {
            this.type = type;
            this.variant = variant;
            this.localSource = localSource;
        }

        public String getUUID() {
            return variant.uuid;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return variant.url;
        }

        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            download(localSource, variant.url, path, callback);
        }
    }
}
