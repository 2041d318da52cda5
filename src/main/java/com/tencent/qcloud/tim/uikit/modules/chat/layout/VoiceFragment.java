/*
 * Drives a press-and-hold voice recording panel: the fragment inflates a panel sized to the soft
 * keyboard height, and a touch listener on the record button turns press, slide and release into
 * calls on an AudioRecordListener and on the shared AudioPlayer recorder. A press starts recording
 * and two expanding wave animations, the second one second later through mHandler. Sliding more
 * than 100 pixels upward switches to a cancel state, and releasing stops recording. The recorder's
 * completion callback then reads mAudioCancel and the recorded duration to choose between dropping
 * the result, failure, too short and success. mCurrentAudioStatus is shared by the touch code, the
 * tip text and the delayed wave start, and setAudioRecordListener must be called before any touch
 * does anything.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.BaseApplication;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

/**
 * 语音输入
 */
public class VoiceFragment extends BaseInputFragment {
    private static final String TAG = VoiceFragment.class.getSimpleName();

    //音频状态
    private static final int AUDIO_STATUS_NORMAL = 1;
    /**
     * Each status maps to one tip text and colour in setCurrentStatus.
     */
    private static final int AUDIO_STATUS_RECORDING = 2;
    private static final int AUDIO_STATUS_CANCEL = 3;

    private View mBaseView;
    private ImageView mAudioBtn;
    private TextView mAudioTopTipTv;

    /**
     * Y of the press that began recording; later events compare their Y with it, and a drop of
     * more than 100 pixels (500 down to 380 gives -120) counts as a slide up to cancel.
     */
    private float mStartRecordY;
    /**
     * Read by the recorder's completion callback: true means the result is dropped with no
     * listener call at all.
     */
    private boolean mAudioCancel;
    private int mCurrentAudioStatus = AUDIO_STATUS_NORMAL;
    private AudioRecordListener mAudioRecordListener;

    /**
     * Index 0 belongs to the first wave view and index 1 to the second; each view gets its own set
     * so the two can run one second apart.
     */
    private AnimationSet[] mAnimationSet = new AnimationSet[2];
    private View[] mAnimationViews = new View[2];
    /**
     * Message 1 is posted one second after a press; the status check skips the second wave if the
     * finger was lifted in that second, because release sets the status back to normal first.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mCurrentAudioStatus != AUDIO_STATUS_NORMAL) {
                    mAnimationViews[1].startAnimation(mAnimationSet[1]);
                }
            }
        }
    };

    /**
     * Stops both waves; called on release and when the view is destroyed.
     */
    private void cancelWaveAnimation() {
        if (mAnimationViews != null) {
            for (View view : mAnimationViews) {
                view.clearAnimation();
            }
        }
    }

    /**
     * One wave scales from 1x to 2.5x about the view's centre while fading from full to 0.1 alpha,
     * both over 2000 ms and repeating forever, so it runs until cleared.
     */
    private AnimationSet initAnimationSet() {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2.5f, 1, 2.5f,
                                                           Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.1f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View mBaseView) {
        mAudioBtn = mBaseView.findViewById(R.id.audio_btn);
        mAudioTopTipTv = mBaseView.findViewById(R.id.audio_top_tip_tv);
        View audioWaveView1 = mBaseView.findViewById(R.id.audio_wave_view1);
        View audioWaveView2 = mBaseView.findViewById(R.id.audio_wave_view2);
        // Shows the idle tip before any touch arrives.
        setCurrentStatus(AUDIO_STATUS_NORMAL);
        mAnimationSet[0] = initAnimationSet();
        mAnimationSet[1] = initAnimationSet();
        mAnimationViews[0] = audioWaveView1;
        mAnimationViews[1] = audioWaveView2;
        //音频录制按钮触摸事件
        mAudioBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TUIKitLog.i(TAG, "mSendAudioButton onTouch action:" + event.getAction());
                // Returning false without acting leaves the button inert until a listener is set
                // and its permission check passes.
                if (mAudioRecordListener == null) {
                    return false;
                }
                //检查录音权限
                if (!mAudioRecordListener.checkAudioPermission()) {
                    TUIKitLog.i(TAG, "audio record checkPermission failed");
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Starts as true; the first ACTION_MOVE that stays within the threshold
                        // clears it, and ACTION_UP recomputes it from the release point, so the
                        // callback sees the final decision.
                        mAudioCancel = true;
                        mStartRecordY = event.getY();
                        setCurrentStatus(AUDIO_STATUS_RECORDING);
                        showWaveAnimation();
                        mAudioRecordListener.onRecordStart();
                        //开始录音
                        AudioPlayer.getInstance().startRecord(new AudioPlayer.Callback() {
                            @Override
                            public void onCompletion(Boolean success) {
                                // The checks below are ordered so a cancelled gesture wins over
                                // failure, and failure (unsuccessful or zero duration) wins over
                                // the too-short check against 1000.
                                int duration = AudioPlayer.getInstance().getDuration();
                                TUIKitLog.i(TAG, "recordComplete duration:" + duration);
                                //如果手势有向上滑动, 不发送语音
                                if (mAudioCancel) {
                                    return;
                                }
                                //如果录音录制失败
                                if (!success || duration == 0) {
                                    mAudioRecordListener.onRecordFailed();
                                    return;
                                }
                                //录音太短，手指抬起取消发送，并提示
                                if (duration < 1000) {
                                    mAudioRecordListener.onRecordTooShort();
                                    return;
                                }
                                //发送语音消息
                                mAudioRecordListener.onRecordSuccess(duration);
                            }
                        });
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //如果手指向上滑动, 取消发送语音
                        if (event.getY() - mStartRecordY < -100) {
                            mAudioCancel = true;
                            if (mCurrentAudioStatus != AUDIO_STATUS_CANCEL) {
                                setCurrentStatus(AUDIO_STATUS_CANCEL);
                                mAudioRecordListener.onRecordCancel();
                            }
                        } else {
                            // Coming back below the threshold after a cancel restores the
                            // recording state and calls onRecordStart again; right after a press
                            // the status is already recording, so the first move only clears the
                            // flag.
                            if (mAudioCancel && mCurrentAudioStatus != AUDIO_STATUS_RECORDING) {
                                setCurrentStatus(AUDIO_STATUS_RECORDING);
                                mAudioRecordListener.onRecordStart();
                            }
                            //重置语音录制取消标记
                            mAudioCancel = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Same 100-pixel rule as ACTION_MOVE, so the release position alone
                        // decides whether the recording is dropped.
                        mAudioCancel = event.getY() - mStartRecordY < -100;
                        // Status goes to normal before the waves are cleared, which also makes a
                        // still-pending second-wave message do nothing.
                        setCurrentStatus(AUDIO_STATUS_NORMAL);
                        cancelWaveAnimation();
                        mAudioRecordListener.onRecordStop();
                        AudioPlayer.getInstance().stopRecord();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void showWaveAnimation() {
        View audioWaveView1 = mAnimationViews[0];
        audioWaveView1.startAnimation(mAnimationSet[0]);
        //一秒后开启第二个声波动画
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.chat_inputvoice_fragment, container, false);
        // The panel's height is set to the stored soft keyboard height so it takes the keyboard's
        // place.
        ViewGroup.LayoutParams params = mBaseView.getLayoutParams();
        params.height = SoftKeyBoardUtil.getSoftKeyBoardHeight();
        mBaseView.setLayoutParams(params);

        //初始化view
        initView(mBaseView);

        return mBaseView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With these null, later setCurrentStatus calls only store the status and no longer touch
        // destroyed views.
        mAudioBtn = null;
        mAudioTopTipTv = null;
        cancelWaveAnimation();
    }

    /**
     * 设置音频录制监听
     *
     * @param mAudioListener 音频录制监听
     */
    public void setAudioRecordListener(AudioRecordListener mAudioListener) {
        mAudioRecordListener = mAudioListener;
    }

    /**
     * 设置当前音频录制状态
     */
    public void setCurrentStatus(int status) {
        // The status is stored before the null check so the touch logic and the wave handler still
        // see it when the views are gone.
        mCurrentAudioStatus = status;
        if (mAudioBtn == null || mAudioTopTipTv == null) {
            return;
        }
        // Any other value leaves the tip text and colour unchanged.
        switch (status) {
            case AUDIO_STATUS_CANCEL:
                mAudioTopTipTv.setText("松手取消发送");
                mAudioTopTipTv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.audio_record_cancel_tip_color));
                break;
            case AUDIO_STATUS_RECORDING:
                mAudioTopTipTv.setText("松手发送，上滑取消");
                mAudioTopTipTv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_text_black_3_color));
                break;
            case AUDIO_STATUS_NORMAL:
                mAudioTopTipTv.setText("按住说话");
                mAudioTopTipTv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_text_black_3_color));
                break;
            default:
                break;
        }
    }

    /**
     * 录音监听
     */
    public interface AudioRecordListener {
        //检查录音权限
        boolean checkAudioPermission();

        /**
         * Called on press and again when a slide returns below the cancel threshold.
         */
        void onRecordStart();

        /**
         * Called on release or cancel of the touch, before the recorder is stopped.
         */
        void onRecordStop();

        /**
         * Called when the recorder reports failure or a zero duration and the gesture was not
         * cancelled.
         */
        void onRecordFailed();

        /**
         * Called once when a slide first crosses the cancel threshold.
         */
        void onRecordCancel();

        /**
         * Called when the recorded duration is below 1000.
         */
        void onRecordTooShort();

        /**
         * Receives the recorder's duration, which is at least 1000 here.
         */
        void onRecordSuccess(int duration);
    }
}
