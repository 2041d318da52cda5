/*
 * Makes a range of characters in a TextView bob up and down by putting one animated span on each
 * character. Builder.build copies the text, attaches a span to each character in the clamped range
 * and sets the copy back on the view. Each span runs its own endless ValueAnimator, stores the
 * current offset, and invalidates the view so the offset is applied as a baseline shift when the
 * text is drawn. stopJumping stops every animator and rewrites the view's text without these
 * spans.
 */
package com.soldaren.common.ui.view.jumpingbeans;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * TextView 中的文字逐个上下跳动（如"加载中..."）
 * 用法：JumpingBeans.with(textView).makeTextJump(start, end).setIsWave(true).setLoopDuration(1000).build()
 */
public final class JumpingBeans {
    private final List<JumpingBeanSpan> spans;
    private final WeakReference<TextView> textViewRef;

    private JumpingBeans(List<JumpingBeanSpan> spans, TextView textView) {
        this.spans = spans;
        this.textViewRef = new WeakReference<>(textView);
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    /**
     * 停止跳动并去掉跳动效果，文字保持不变
     */
    public void stopJumping() {
        for (JumpingBeanSpan span : spans) {
            span.stop();
        }
        TextView textView = textViewRef.get();
        if (textView != null) {
            CharSequence text = textView.getText();
            if (text instanceof Spanned) {
                SpannableStringBuilder sb = new SpannableStringBuilder(text);
                // Removes the spans from a copy and sets it back, so any other spans in the text
                // are kept.
                for (JumpingBeanSpan span : sb.getSpans(0, sb.length(), JumpingBeanSpan.class)) {
                    sb.removeSpan(span);
                }
                textView.setText(sb);
            }
        }
    }

    public static class Builder {
        private final TextView textView;
        private int start;
        private int end;
        private boolean isWave = true;
        private int loopDuration = 1300;

        Builder(TextView textView) {
            this.textView = textView;
            // Defaults to the whole text: start 0, end the current length.
            this.end = textView.getText().length();
        }

        public Builder makeTextJump(int start, int end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /**
         * true：各个字依次错开跳动形成波浪；false：一起跳动
         */
        public Builder setIsWave(boolean isWave) {
            this.isWave = isWave;
            return this;
        }

        /**
         * 一轮跳动的时长（毫秒）
         */
        public Builder setLoopDuration(int loopDuration) {
            this.loopDuration = loopDuration;
            return this;
        }

        public JumpingBeans build() {
            SpannableStringBuilder sb = new SpannableStringBuilder(textView.getText());
            int from = Math.max(0, start);
            // Clamps the range to the text; an empty or inverted range adds no spans.
            int to = Math.min(sb.length(), end);
            List<JumpingBeanSpan> spans = new ArrayList<>();
            // Kept at least 1 so the delay division cannot divide by zero.
            int count = Math.max(1, to - from);
            for (int i = from; i < to; i++) {
                // Wave delays spread evenly over one loop: three characters at 1300 ms start at 0,
                // 433 and 866 ms. The start delay applies only to the first run, so the offsets
                // carry across repeats.
                long delay = isWave ? (long) loopDuration * (i - from) / count : 0;
                JumpingBeanSpan span = new JumpingBeanSpan(textView, loopDuration, delay);
                sb.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spans.add(span);
            }
            textView.setText(sb);
            return new JumpingBeans(spans, textView);
        }
    }

    /**
     * 单个字的跳动：前半轮上升再落下，后半轮停在基线
     */
    private static class JumpingBeanSpan extends SuperscriptSpan implements ValueAnimator.AnimatorUpdateListener {
        private final WeakReference<TextView> textViewRef;
        private final ValueAnimator animator;
        private int shift;

        JumpingBeanSpan(TextView textView, int loopDuration, long startDelay) {
            textViewRef = new WeakReference<>(textView);
            // The jump height is a quarter of the text size, e.g. 10 px for 40 px text; negative
            // values shift the character upward.
            float height = textView.getTextSize() / 4;
            animator = ValueAnimator.ofFloat(0, -height, 0, 0);
            animator.setDuration(loopDuration);
            animator.setStartDelay(startDelay);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this);
            animator.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            TextView textView = textViewRef.get();
            // Once the TextView is collected, the span stops its own animator.
            if (textView == null) {
                stop();
                return;
            }
            // Truncated to whole pixels; invalidating redraws the text so updateDrawState picks up
            // the new shift.
            shift = ((Float) animation.getAnimatedValue()).intValue();
            textView.invalidate();
        }

        void stop() {
            animator.removeAllUpdateListeners();
            animator.cancel();
            // Resets the offset so the next draw puts the character back on the baseline.
            shift = 0;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // Does not call SuperscriptSpan's own shift, so only the animated offset is applied.
            tp.baselineShift += shift;
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift += shift;
        }
    }
}
