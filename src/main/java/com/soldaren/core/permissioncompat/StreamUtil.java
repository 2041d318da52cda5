package com.soldaren.core.permissioncompat;

import com.soldaren.core.permissioncompat.auto.model.PermissionListBean;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the per-vendor permission data files (assets soldaren/&lt;vendor&gt;.db and their downloaded
 * copies). Those files are encoded and no decoder ships with this build, so both readers refuse,
 * and their callers in CommonUtil take their "no data" path (null).
 */
public class StreamUtil {
    private StreamUtil() {
    }

    public static String inputStreamToStringDecode(InputStream inputStream) throws IOException {
        throw new IOException("encoded permission data: no decoder in this build");
    }

    public static PermissionListBean getPermissionListBeanFromStream(InputStream inputStream) throws IOException {
        throw new IOException("encoded permission data: no decoder in this build");
    }
}
