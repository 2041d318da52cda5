/*
 * A custom View that draws level progress as a horizontal bar across a window of up to five
 * consecutive levels (1 to 5, 5 to 9, and so on, with the last window capped at 32). A location
 * icon marks the progress point, each level has a dot that is filled once reached, and each dot
 * has an "Lv" label. setLevelData sets the window, the current level and the fractional progress,
 * then requests a redraw; until it is first called, the level list is empty and onDraw draws
 * nothing. Paints and sizes are set up once in init, and onDraw only recolours the dot paint for
 * each dot.
 */
package com.soldaren.wallpaper.ui.level.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class LevelProgressView extends View {
    /**
     * Input levels are clamped to MIN_LEVEL through MAX_LEVEL, and each window spans LEVEL_STEP
     * gaps between dots.
     */
    private final static int MIN_LEVEL = 1;
    private final static int MAX_LEVEL = 32;
    private final static int LEVEL_STEP = 4;
    /**
     * A fraction of the whole bar; onDraw treats values above 1 as a full bar.
     */
    private float progress = 0;
    private int currentLevel;
    /**
     * The number of gaps in the current window; levels holds one more entry than this.
     */
    private int segmentCount = LEVEL_STEP;
    private List<Integer> levels = null;

    private int trackColor;
    private int progressColor;
    private int ringColor;
    private int reachedDotColor;
    private int textColor;
    private float barHeight;
    private float horizontalPadding;
    private float textSize;
    private float dotRadius;
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint ringPaint;
    private Paint reachedDotPaint;
    private Paint textPaint;

    private Bitmap locationIcon;
    private int iconSize;

    public LevelProgressView(Context context) {
        this(context, null);
    }

    public LevelProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Every colour is white except the track. Sizes are converted from dp or sp here, once, rather
     * than on every draw.
     */
    private void init(@Nullable AttributeSet attrs) {
        levels = new ArrayList<>();
        reachedDotColor = ContextCompat.getColor(getContext(), R.color.common_white);
        textColor = ContextCompat.getColor(getContext(), R.color.common_white);
        progressColor = ContextCompat.getColor(getContext(), R.color.common_white);
        ringColor = ContextCompat.getColor(getContext(), R.color.common_white);
        trackColor = ContextCompat.getColor(getContext(), R.color.wallpaperdd_level_progress_bg_color);
        dotRadius =  DensityUtils.dp2px(3);
        horizontalPadding = DensityUtils.dp2px(14);
        barHeight = DensityUtils.dp2px(2);
        textSize = DensityUtils.sp2px(10);
        iconSize = (int) DensityUtils.dp2px(14);
        locationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.wallpaperdd_icon_level_view_location);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(trackColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);

        reachedDotPaint = new Paint();
        reachedDotPaint.setAntiAlias(true);
        reachedDotPaint.setStyle(Paint.Style.FILL);
        reachedDotPaint.setColor(reachedDotColor);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(DensityUtils.dp2px(1));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        if (ListUtils.isEmpty(levels)) {
            return;
        }
        int width = getMeasuredWidth();

        // Dot centres sit a radius inside the padding, so the end dots are not clipped at the view
        // edges.
        final float horizontalPaddingRadius = horizontalPadding + dotRadius;

        final float allBarWidth = width - horizontalPaddingRadius * 2;

        float currentBarWidth;

        if (progress > 1) {
            currentBarWidth = allBarWidth;
        } else {
            currentBarWidth = progress * allBarWidth;
        }

        final float barTop = DensityUtils.dp2px(18);
        final float barBottom = barTop + barHeight;

        final float progressBarRight = horizontalPaddingRadius + currentBarWidth;
        // Centres the icon horizontally on the end of the filled bar and pins it to the top of the
        // view, above the bar that starts at 18 dp.
        final float locationIconLeft = progressBarRight - (locationIcon.getWidth() * 1.0f) / 2;
        canvas.drawBitmap(locationIcon, locationIconLeft, 0, null);

        // The full track is drawn first, and the filled part is drawn over it.
        canvas.drawRect(horizontalPaddingRadius, barTop, width - horizontalPaddingRadius, barBottom, trackPaint);

        canvas.drawRect(horizontalPaddingRadius, barTop, progressBarRight, barBottom, progressPaint);

        // Truncated to whole pixels, so the middle dots may drift slightly left; the last dot is
        // instead pinned to the exact right end.
        int segmentBarWidth = (int) (allBarWidth / segmentCount);

        for (int i = 0; i <= segmentCount; i++) {
            final Integer level = levels.get(i);
            final String levelStr = "Lv" + level;
            Rect textBound = textBounds(levelStr, textPaint);
            int textHeight = textBound.bottom - textBound.top;
            int textWidth = textBound.right - textBound.left;
            final float dotX, textX, dotY = barTop + (barHeight / 2.0f);

            // The first label is left-aligned to the padding, the last is right-aligned to it, and
            // the middle labels are centred under their dots so that no label overflows the edges.
            if (i == 0) {
                dotX = horizontalPaddingRadius;
                textX = horizontalPadding;
            } else if (i == segmentCount) {
                dotX = width - horizontalPaddingRadius;
                textX = width - horizontalPadding - textWidth;

            } else {
                dotX = horizontalPaddingRadius + segmentBarWidth * i;
                textX = dotX - textWidth / 2;
            }
            // Levels above the current one take the track colour; the current level and those
            // below it are filled.
            if (level > currentLevel) {
                reachedDotPaint.setColor(trackColor);
            } else {
                reachedDotPaint.setColor(reachedDotColor);
            }
            canvas.drawCircle(dotX, dotY, dotRadius, reachedDotPaint);
            // The 1 dp ring is inset by half its stroke so its outer edge lines up with the filled
            // dot.
            canvas.drawCircle(dotX, dotY, (dotRadius - DensityUtils.dp2px(1)/2), ringPaint);
            canvas.drawText(levelStr, textX, textHeight + DensityUtils.dp2px(28), textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes whatever the mode, so wrap_content takes the full size the parent
        // offers.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    /**
     * For example, level 6 with leftExp 30 and currentLevelMaxExp 100 gives window 5 to 9 with 4
     * segments, and progress (0.7 + 1) / 4 = 0.425. For level 30 the window is 29 to 32, with 3
     * segments.
     */
    public void setLevelData(int level, int leftExp, int currentLevelMaxExp) {
        level = level < MIN_LEVEL ? MIN_LEVEL: level;
        level = level > MAX_LEVEL ? MAX_LEVEL: level;
        currentLevel = level;

        levels.clear();
        int startLevel = segmentStartLevel(level);
        int endLevel = startLevel + LEVEL_STEP;
        if (endLevel > MAX_LEVEL) {
            endLevel = MAX_LEVEL;
        }
        for (int i = startLevel; i <= endLevel; i++) {
            levels.add(i);
        }

        segmentCount = endLevel - startLevel;

        progress = (((currentLevelMaxExp - leftExp) * 1.0f) / currentLevelMaxExp + (level - startLevel)) / segmentCount;
        postInvalidate();
    }

    // First level of the group of LEVEL_STEP levels that contains the given level
    private int segmentStartLevel(int level) {
        // Examples: levels 1 to 4 give a start of 1, level 5 gives ceil(1.25) = 2 and a start of
        // 5, and level 32 gives a start of 29.
        double segmentCount = Math.ceil(level * 1.0f / LEVEL_STEP);

        return (int) ((segmentCount - 1) * LEVEL_STEP + 1.0);
    }

    private Rect textBounds(String text, Paint textPaint) {
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);

        return rect;
    }
}
