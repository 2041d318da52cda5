/*
 * Builds the title bar for search screens. It inflates a status-bar spacer, a background image,
 * back and close icons, a search label, a search field and a divider, then binds each to a
 * SkinManager key. On KitKat and later the spacer's height is set to the status bar height after a
 * post. The getters expose the inner views for callers that need more than the setters provide.
 */
package com.soldaren.wallpaper.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.skin.SkinManager;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.wallpaper.R;

public class DDSearchBar extends RelativeLayout {
    private View statusBar;
    private ImageView backIcon;
    private View divider;
    private TextView searchTextView;
    private ImageView titleBg;
    private EditText searchEditText;
    private ImageView closeIcon;

    public DDSearchBar(Context context) {
        this(context, null);
    }

    public DDSearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DDSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.wallpaperdd_actionbar_title_search, this);
        setupViews();
    }

    private void setupViews() {
        statusBar = findViewById(R.id.status_bar);
        titleBg = findViewById(R.id.title_bg_iv);
        backIcon = findViewById(R.id.title_back_iv);
        divider = findViewById(R.id.title_divider);
        searchTextView = findViewById(R.id.title_search_tv);
        searchEditText = findViewById(R.id.title_search_et);
        closeIcon = findViewById(R.id.title_search_close_iv);

        // Skin keys are plain strings, so renaming a skin resource means changing the matching
        // string here.
        SkinManager.getInstance().setImageDrawable(titleBg, "head_sub_bg");
        SkinManager.getInstance().setDrawableColor(backIcon, "icon_back_color");
        SkinManager.getInstance().setDrawableColor(closeIcon, "icon_close_color");
        SkinManager.getInstance().setTextViewColor(searchTextView, "theme_color");
        SkinManager.getInstance().setTextViewColor(searchEditText, "search_text_color");
        SkinManager.getInstance().setHintTextColor(searchEditText, "search_text_color_hint");
        SkinManager.getInstance().setViewBackgroundDrawable(searchEditText, "search_bg_color");
        SkinManager.getInstance().setViewBackgroundColor(divider, "title_divider_color");

        // Below KitKat the spacer keeps its inflated height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The work is posted to the spacer's message queue instead of done inline. If the
            // spacer has no layout params at that point, match-parent width params are created
            // before the height is applied.
            statusBar.post(() -> {
                ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
                layoutParams = layoutParams == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0) : layoutParams;
                layoutParams.height = ScreenUtils.getStatusBarHeight();
                statusBar.setLayoutParams(layoutParams);
            });
        }
    }

    public View getDivider() {
        return divider;
    }

    public ImageView getLeftBackIv() {
        return backIcon;
    }

    public ImageView getTitleCloseIv() {
        return closeIcon;
    }

    public EditText getTitleSearchEt() {
        return searchEditText;
    }

    public TextView getTitleSearchTv() {
        return searchTextView;
    }

    /**
     * The click setters replace any listener already set on the back icon or the search label.
     */
    public void setLeftBackClickListener(android.view.View.OnClickListener listener) {
        backIcon.setOnClickListener(listener);
    }

    public void setSearchClickListener(android.view.View.OnClickListener listener) {
        searchTextView.setOnClickListener(listener);
    }

    /**
     * The text and hint setters act on the edit field, not on the search label returned by
     * getTitleSearchTv.
     */
    public void setSearchText(String text) {
        searchEditText.setText(text);
    }

    public void setSearchTextHint(String hintText) {
        searchEditText.setHint(hintText);
    }
}
