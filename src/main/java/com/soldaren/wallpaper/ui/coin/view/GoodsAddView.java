/*
 * Quantity stepper for buying goods, with minus and plus labels around the current count. It
 * inflates its own layout in the constructor, keeps the count at 1 or above, and caps it at
 * maxValue only when a positive maximum is set. Each accepted step goes through refreshCount,
 * which clamps, recolours the minus label and notifies the listener.
 */
package com.soldaren.wallpaper.ui.coin.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.wallpaper.R;

/**
 * 展示商品购买时的点击加减的自定义 view
 */
public class GoodsAddView extends RelativeLayout {
    private TextView subTv;
    private TextView addTv;
    private TextView valueTv;

    private final int activeTextColor;
    private final int inactiveTextColor;

    private int value = 1;
    /**
     * -1, or any value below 1, means no upper limit because the plus handler checks maxValue > 0.
     */
    private int maxValue = -1;

    private OnCountChangeListener countChangeListener;

    public GoodsAddView(Context context) {
        this(context, null);
    }

    public GoodsAddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activeTextColor = ContextCompat.getColor(getContext(), R.color.wallpaperdd_text_black_1_color);
        inactiveTextColor = ContextCompat.getColor(getContext(), R.color.wallpaperdd_text_black_3_color);
        View.inflate(getContext(), R.layout.wallpaperdd_view_goods_buy_add, this);
        findViews();
        bindClickListeners();
    }

    private void findViews() {
        subTv = findViewById(R.id.sub_tv);
        addTv = findViewById(R.id.add_tv);
        valueTv = findViewById(R.id.value_tv);

        subTv.setText("-");
        addTv.setText("+");
        valueTv.setText("1");
    }

    private void bindClickListeners() {
        subTv.setOnClickListener(v -> {
            // Decrementing at 1 gives 0, which refreshCount clamps back to 1; the listener is
            // still called with 1.
            value -= 1;
            refreshCount();
        });
        addTv.setOnClickListener(v -> {
            // With maxValue 3 and value 3 the click returns before refreshCount, so the listener
            // is not called.
            if (maxValue > 0 && value >= maxValue) {
                return;
            }
            value += 1;
            refreshCount();
        });
    }

    private void refreshCount() {
        if (value < 1) {
            value = 1;
        }
        // The minus label uses the inactive colour at the minimum of 1.
        subTv.setTextColor(value > 1 ? activeTextColor : inactiveTextColor);
        valueTv.setText(String.valueOf(value));
        if (countChangeListener != null) {
            countChangeListener.onCountChange(value);
        }
    }

    public int getValue() {
        return value;
    }

    public void setCountChangeListener(OnCountChangeListener countChangeListener) {
        this.countChangeListener = countChangeListener;
    }

    /**
     * Applies to later plus clicks only; a current value above the new maximum is not lowered.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public interface OnCountChangeListener {
        void onCountChange(int count);
    }
}
