/*
 * Wraps a native AAC decoding library behind the AudioDecoder interface, with one native file
 * handle per instance. loadFile stores the handle that openFile returns, and every later query,
 * seek, read or downsample passes that handle to a native method; -1 marks that no file is open.
 * Float samples go through a reusable direct buffer that the native side fills and that is then
 * copied into the caller's array. A read that returns zero floats, or a call to release, closes
 * the native file and resets the handle. The library is loaded once in a static initializer, and
 * isCodecLoaded reports whether that load succeeded.
 */
package com.soldaren.player;

import com.soldaren.base.log.AppLog;
import com.soldaren.util.NativeLibLoader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * AAC解码器
 */
public class NativeAACDecoder implements AudioDecoder {
    /**
     * Set once by the static initializer below; native methods can only link if this load
     * succeeded.
     */
    private static boolean mCodecLoaded = false;
    private final static String logTag = NativeAACDecoder.class.getSimpleName();

    static {
        mCodecLoaded = NativeLibLoader.load("opencore_aac");
        AppLog.d(logTag, "load aac codec, res:" + mCodecLoaded);
    }

    public static boolean isCodecLoaded() {
        return mCodecLoaded;
    }

    /**
     * Native file handle, -1 when nothing is open; loadFile sets it, and release and a zero-length
     * float read reset it to -1.
     */
    private int fileHandle;
    private FloatBuffer floatBuffer;

    public NativeAACDecoder() {
        fileHandle = -1;
    }

    @Override
    public int loadFile(String path) {
        // The native return value is stored unchanged, so any result other than -1 counts as an
        // open file in the guarded methods.
        fileHandle = openFile(path);
        AppLog.d(logTag, "load aac file, return:" + fileHandle);

        return fileHandle;
    }

    @Override
    public int getChannelCount() {
        // Guarded queries return 0 while no file is open instead of calling into native code.
        if (fileHandle != -1) {
            return getChannelNum(fileHandle);
        }
        return 0;
    }

    @Override
    public int queryBitrate() {
        return getBitrate(fileHandle);
    }

    @Override
    public int querySamplerate() {
        return getSamplerate(fileHandle);
    }

    @Override
    public int queryDuration() {
        if (fileHandle != -1) {
            return getDuration(fileHandle);
        }
        return 0;
    }

    @Override
    public int queryCurrentPosition() {
        if (fileHandle != -1) {
            return getCurrentPosition(fileHandle);
        }
        return 0;
    }

    @Override
    public void seekToMillis(int millis) {
        if (fileHandle != -1) {
            seekTo(fileHandle, millis);
        }
    }

    @Override
    public int querySamplesPerFrame() {
        return getSamplePerFrame(fileHandle);
    }

    @Override
    public void release() {
        // Closes only while a handle is held, so a second call does nothing.
        if (fileHandle != -1) {
            closeFile(fileHandle);
            fileHandle = -1;
        }
    }

    @Override
    public boolean isClosed() {
        return fileHandle == -1;
    }

    /**
     * Returns 0 without a file; otherwise it returns the native downsampling result for the given
     * output path.
     */
    public int downsampleTo(String output) {
        if (fileHandle != -1) {
            return downsampling(fileHandle, output);
        }
        return 0;
    }

    public int getHandle() {
        return fileHandle;
    }

    @Override
    public int readFloatSamples(float[] samples) {
        // The direct buffer is reused while the array length stays the same. A new length
        // allocates samples.length * 32 / 8 bytes, four per float (1024 floats need 4096 bytes),
        // in native byte order so that Java and native code read floats the same way.
        if (floatBuffer == null || floatBuffer.capacity() != samples.length) {
            ByteBuffer bytebuffer =
                    ByteBuffer.allocateDirect(samples.length * 32 / 8);
            bytebuffer.order(ByteOrder.nativeOrder());
            floatBuffer = bytebuffer.asFloatBuffer();
        }

        // The native side fills floatBuffer and receives the array length; its return value is the
        // read count.
        int read = readSamples(fileHandle, floatBuffer, samples.length);

        // A read count of 0 is treated as end of data: the file is closed and the handle reset, so
        // isClosed reports true afterwards.
        if (read == 0) {
            closeFile(fileHandle);
            fileHandle = -1;
            return 0;
        }

        ((Buffer) floatBuffer).position(0);
        // The buffer has been rewound to 0; get copies samples.length floats, while the value
        // returned is the native read count.
        floatBuffer.get(samples);
        return read;
    }

    @Override
    public int readShortSamples(short[] samples) {
        if (fileHandle != -1) {
            return readSamples(fileHandle, samples, samples.length);
        }
        return 0;
    }

    @Override
    public boolean isFinished() {
        // Three checks in order: closed, native end flag equal to 1, then position divided by 1000
        // equal to duration. Integer division truncates, so a position of 183400 gives 183 and
        // matches a duration of 183.
        if (isClosed()) {
            return true;
        } else {
            if (isReadFinished(fileHandle) == 1) {
                return true;
            } else {
                int currentPosS = queryCurrentPosition() / 1000;
                int totalDurationS = queryDuration();
                if (currentPosS == totalDurationS) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    public String[] getSupportedExtensions() {
        return SUPPORTED_EXTENSIONS;
    }

    /**
     * One shared static array that getSupportedExtensions returns directly.
     */
    static String[] SUPPORTED_EXTENSIONS = {
            "aac",
            "m4a",
            "m4b",
            "mp4",
    };

    // 找出aac文件的第一个有效帧位置
    private static native int native_get_valid_frame_position(String path);

    /**
     * Static and independent of any handle: it takes the path itself, so it works without
     * loadFile.
     */
    public static int getValidFramePosition(String path) {
        return native_get_valid_frame_position(path);
    }

    private native int openFile(String path);

    private native int getChannelNum(int handle);

    private native int getBitrate(int handle);

    private native int getSamplerate(int handle);

    private native int getDuration(int handle);

    private native int getCurrentPosition(int handle);

    private native int seekTo(int handle, int miliseconds);

    private native int getSamplePerFrame(int handle);

    private native void closeFile(int handle);

    private native int isReadFinished(int handle);

    private native int downsampling(int handle, String newfile);

    /**
     * Three native overloads take a handle and a sample count; readFloatSamples uses the
     * FloatBuffer form and readShortSamples the short array form.
     */
    public native int readSamples(int handle, ShortBuffer sample, int numSamples);

    public native int readSamples(int handle, FloatBuffer sample, int numSamples);

    public native int readSamples(int handle, short[] samples, int numSamples);


}
