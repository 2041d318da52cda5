/*
 * Bitmap helpers that scale by a factor, decode an image file close to a target size, read image
 * dimensions and grab video frames. The file decoder first reads the bounds with getBitmapSize,
 * picks a power-of-two sample size, then scales exactly with zoom. Each video method goes through
 * getFrame and shrinks the frame with zoom when it exceeds its limit.
 */
package com.soldaren.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import java.io.File;

public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 按比例缩放，scale为1或无效时返回原图
     */
    public static Bitmap zoom(Bitmap bitmap, float scale) {
        if (bitmap == null || scale <= 0 || scale == 1f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Returns a new filtered bitmap; the source bitmap is not recycled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 解码图片文件并缩放到不小于width x height的最小尺寸（保持比例），失败返回null
     */
    public static Bitmap zoom(String path, int width, int height) {
        if (!FileUtils.fileExists(path) || width <= 0 || height <= 0) {
            return null;
        }
        int[] size = new int[2];
        getBitmapSize(path, size);
        if (size[0] <= 0 || size[1] <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Sampling doubles while the next halving still covers both targets. Example: a 4000x3000
        // image with a 1000x700 target stops at 4 and decodes to about 1000x750.
        while (size[0] / (options.inSampleSize * 2) >= width && size[1] / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // max keeps both sides at or above the target. In the example, the factors are 1.0 and
        // about 0.93, so the scale is 1 and the decoded bitmap is returned unchanged.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return zoom(bitmap, scale);
    }

    /**
     * 读取图片宽高写入size[0]、size[1]，读取失败时保持为0
     */
    public static void getBitmapSize(String path, int[] size) {
        if (size == null || size.length < 2) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the file header is read, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // outWidth and outHeight are -1 when decoding fails; they are clamped here to 0.
        size[0] = Math.max(options.outWidth, 0);
        size[1] = Math.max(options.outHeight, 0);
    }

    /**
     * 取视频第一帧，宽度超过maxWidth时等比缩小
     */
    public static Bitmap getVideoThumbnail(String videoPath, int maxWidth) {
        // A time of -1 makes getFrame use the retriever's default frame instead of a given time.
        Bitmap bitmap = getFrame(videoPath, -1);
        if (bitmap != null && maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            bitmap = zoom(bitmap, (float) maxWidth / bitmap.getWidth());
        }
        return bitmap;
    }

    /**
     * 取视频timeUs（微秒）处的帧，高度超过thumbHeight时等比缩小
     */
    public static Bitmap getVideoThumbnail(String videoPath, long timeUs, int thumbHeight) {
        Bitmap bitmap = getFrame(videoPath, timeUs);
        if (bitmap != null && thumbHeight > 0 && bitmap.getHeight() > thumbHeight) {
            bitmap = zoom(bitmap, (float) thumbHeight / bitmap.getHeight());
        }
        return bitmap;
    }

    /**
     * 取视频timeUs处的帧，长边不超过maxSize，以JPEG保存到savePath
     * @return 保存成功返回savePath，否则null
     */
    public static String getVideoThumbnail(String videoPath, String savePath, long timeUs, int maxSize) {
        Bitmap bitmap = getFrame(videoPath, timeUs);
        if (bitmap == null || savePath == null) {
            return null;
        }
        // Example: a 1920x1080 frame with a maxSize of 640 is scaled by 1/3 to 640x360.
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSize > 0 && longSide > maxSize) {
            bitmap = zoom(bitmap, (float) maxSize / longSide);
        }
        File file = new File(savePath);
        String dir = file.getParent();
        // Splits savePath into folder and file name for FileUtils.saveBitmap, with 90 as the
        // quality.
        return FileUtils.saveBitmap(bitmap, dir, file.getName(), 90) ? savePath : null;
    }

    private static Bitmap getFrame(String videoPath, long timeUs) {
        if (StringUtils.isEmpty(videoPath)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // OPTION_CLOSEST_SYNC picks the sync frame nearest to timeUs, not necessarily the
            // exact frame at that time.
            return timeUs < 0 ? retriever.getFrameAtTime()
                    : retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                // Releasing in finally frees the retriever after both success and failure.
                retriever.release();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
