/*
 * A process-wide singleton that records voice clips to files and plays a path or URL, holding at
 * most one recorder and one player. Starting either one first stops playback, and starting a
 * recording also stops any running recording, so the previous callback receives its result before
 * the new one is stored. finishRecord and finishPlay release the media object and fire the stored
 * callback once before clearing it. A main-thread handler ends recording automatically after the
 * time limit.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.io.File;

/**
 * 语音消息的录制与播放（同一时间只录一段、只播一段）
 */
public class AudioPlayer {
    private static final String TAG = AudioPlayer.class.getSimpleName();
    /**
     * 录音最长 60 秒，到时自动结束
     */
    private static final int MAX_RECORD_TIME = 60 * 1000;
    private static final AudioPlayer sInstance = new AudioPlayer();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted when recording starts and removed in finishRecord, so an early stop cancels the timed
     * stop.
     */
    private final Runnable mStopRecordRunnable = this::stopRecord;
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    private Callback mRecordCallback;
    private Callback mPlayCallback;
    private String mRecordPath;
    private long mRecordStartTime;
    private int mDuration;

    public static AudioPlayer getInstance() {
        return sInstance;
    }

    public void startRecord(Callback callback) {
        stopPlay();
        stopRecord();
        mRecordCallback = callback;
        mDuration = 0;
        try {
            new File(TUIKitConstants.RECORD_DIR).mkdirs();
            // The file name is the current time in milliseconds. getPath returns it even if
            // recording then fails.
            mRecordPath = TUIKitConstants.RECORD_DIR + System.currentTimeMillis() + ".m4a";
            mRecorder = new MediaRecorder();
            // The calls follow MediaRecorder's required order: source, then format, then output
            // file and encoder, then prepare and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setOutputFile(mRecordPath);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.prepare();
            mRecorder.start();
            mRecordStartTime = SystemClock.elapsedRealtime();
            mHandler.postDelayed(mStopRecordRunnable, MAX_RECORD_TIME);
        } catch (Exception e) {
            TUIKitLog.w(TAG, "startRecord failed: " + e.getMessage());
            // A failure reports false with a duration of 0 and releases any recorder that was
            // created but not started.
            finishRecord(false);
        }
    }

    /**
     * 结束录音并回调结果，getDuration 返回录音时长（毫秒）
     */
    public void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        boolean success;
        try {
            mRecorder.stop();
            success = true;
        } catch (RuntimeException e) {
            // 刚开始就停止时没有有效数据
            TUIKitLog.w(TAG, "stopRecord failed: " + e.getMessage());
            success = false;
        }
        // Duration is the elapsed real time since start: started at 10000 ms and stopped at 13500
        // ms gives 3500. A failed stop gives 0.
        mDuration = success ? (int) (SystemClock.elapsedRealtime() - mRecordStartTime) : 0;
        finishRecord(success);
    }

    private void finishRecord(boolean success) {
        mHandler.removeCallbacks(mStopRecordRunnable);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        // The callback is cleared before it runs. A callback that starts a new recording therefore
        // keeps its own new callback, and the old one never fires twice.
        Callback callback = mRecordCallback;
        mRecordCallback = null;
        if (callback != null) {
            callback.onCompletion(success);
        }
    }

    public int getDuration() {
        return mDuration;
    }

    public String getPath() {
        return mRecordPath;
    }

    /**
     * 播放本地文件或 URL；播完或出错时回调，被新的播放或 stopPlay 打断时回调 false
     */
    public void startPlay(String path, Callback callback) {
        stopPlay();
        mPlayCallback = callback;
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            // Playback begins only after asynchronous preparation finishes. isPlaying is already
            // true while the player is preparing.
            mPlayer.setOnPreparedListener(MediaPlayer::start);
            mPlayer.setOnCompletionListener(mp -> finishPlay(true));
            // Returning true marks the error as handled, so the completion listener is not also
            // called.
            mPlayer.setOnErrorListener((mp, what, extra) -> {
                finishPlay(false);
                return true;
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            TUIKitLog.w(TAG, "startPlay failed: " + e.getMessage());
            finishPlay(false);
        }
    }

    public void stopPlay() {
        finishPlay(false);
    }

    public boolean isPlaying() {
        return mPlayer != null;
    }

    private void finishPlay(boolean success) {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        Callback callback = mPlayCallback;
        mPlayCallback = null;
        if (callback != null) {
            callback.onCompletion(success);
        }
    }

    public interface Callback {
        void onCompletion(Boolean success);
    }
}
