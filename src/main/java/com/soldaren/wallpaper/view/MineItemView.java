/*
 * Builds a settings-style row from a fixed layout: a left icon and label, a right number, an arrow
 * and top and bottom dividers. The constructor inflates the layout into this RelativeLayout, looks
 * up the children and applies the XML attributes once. After that, the setters and getRightNum
 * change the same child views at runtime.
 */
package com.soldaren.wallpaper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.wallpaper.R;

public class MineItemView extends RelativeLayout {
    private ImageView leftIcon;
    private TextView leftText;
    private TextView rightNum;
    private ImageView rightArrow;
    private View topDivider;
    private View bottomDivider;

    public MineItemView(Context context) {
        // Chains to the three-argument constructor, so every creation path inflates the layout and
        // reads attributes the same way.
        this(context, null);
    }

    public MineItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as the root attaches the layout's views as children, which is what
        // lets the findViewById calls below find them.
        View.inflate(context, R.layout.wallpaperdd_mine_item_view, this);

        leftIcon = findViewById(R.id.left_icon_iv);
        leftText = findViewById(R.id.left_text_tv);
        rightNum = findViewById(R.id.right_num_tv);
        rightArrow = findViewById(R.id.right_arrow_iv);
        topDivider = findViewById(R.id.top_divider);
        bottomDivider = findViewById(R.id.bottom_divider);

        // Values are read by index into the MineItemView styleable array; index 1 is the icon, 3
        // and 0 the top and bottom dividers, and 2 the label, so reordering that array's
        // attributes changes which value is read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineItemView);

        int iconId = typedArray.getResourceId(1, 0); // 默认无图标
        boolean topDividerVisible = typedArray.getBoolean(3, false); // 默认不显示上方的divider
        boolean bottomDividerVisible = typedArray.getBoolean(0, false); // 默认不显示下方的divider
        String leftTextStr = typedArray.getString(2);

        // 只有在设置了左侧的icon的情况下，才设置icon
        if (iconId != 0) {
            leftIcon.setImageResource(iconId);
        }
        if (leftTextStr != null) {
            leftText.setText(leftTextStr);
        }

        topDivider.setVisibility(topDividerVisible ? VISIBLE : GONE);
        bottomDivider.setVisibility(bottomDividerVisible ? VISIBLE : GONE);

        // The TypedArray is recycled only after all four values have been read, and it must not be
        // touched again.
        typedArray.recycle();
    }

    /**
     * Exposes the TextView itself, so callers can style it or set text that setRightNum would
     * accept anyway.
     */
    public TextView getRightNum() {
        return rightNum;
    }

    @SuppressLint("ResourceType")
    public void setLeftIcon(@DrawableRes int iconId) {
        // An icon id of 0 is ignored, so this setter can change the icon but never clear it.
        if (leftIcon != null && iconId != 0) {
            leftIcon.setImageResource(iconId);
        }
    }

    public void setLeftText(String text) {
        // A null or empty string is ignored here, while setRightNum accepts an empty string and so
        // can blank the number.
        if (leftText != null && !TextUtils.isEmpty(text)) {
            leftText.setText(text);
        }
    }

    public void setRightNum(String text){
        if(rightNum!=null && text!=null){
            rightNum.setText(text);
        }
    }

    public void showBottomDivider(boolean bShow) {
        if (bottomDivider != null) {
            bottomDivider.setVisibility(bShow ? VISIBLE : GONE);
        }
    }

    public void showRightArrow(boolean bShow) {
        if (rightArrow != null) {
            rightArrow.setVisibility(bShow ? VISIBLE : GONE);
        }
    }
}
