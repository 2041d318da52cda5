/* Stand-in for android-gif-drawable's GifDrawable (its native decoder does not load on a JVM host): decodes the GIF file with Glide's gifdecoder and plays its frames as an AnimationDrawable. */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends AnimationDrawable {

    /** 帧间隔下限（毫秒），与浏览器对 0 延时帧的处理一致 */
    private static final int MIN_FRAME_DELAY = 20;

    public GifDrawable(File file) throws IOException {
        byte[] data = readAll(file);
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
            // The library throws GifIOException, an IOException subclass that carries an error
            // code; this stub throws a plain IOException.
            throw new IOException("Not a GIF file: " + file);
        }
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
        decoder.setData(header, data);
        // Every frame is decoded up front and kept as its own bitmap, whereas the library decodes
        // each frame only when it is due.
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                throw new IOException("Broken GIF frame " + i + ": " + file);
            }
            addFrame(new BitmapDrawable(Resources.getSystem(), frame), Math.max(decoder.getNextDelay(), MIN_FRAME_DELAY));
        }
        decoder.clear();
        setOneShot(false);
        // 标记为播放中：挂到 View 上（setVisible）后即开始循环播放
        start();
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    throw new IOException("Short read: " + file);
                }
                read += n;
            }
            return data;
        }
    }
}
