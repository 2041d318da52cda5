/*
 * Lets the user pick a mute duration for one chat group member and sends it through
 * ChatComponent's service. show closes the keyboard, inflates a full-screen layout, and calls
 * setupViews to wire the buttons and fill a grid with six fixed durations. The adapter holds the
 * selected index, which starts at the first option. Confirm reads the option at that index and
 * passes its seconds with the stored group and user ids to muteMember. Cancel, confirm and taps on
 * the root all dismiss.
 */
package com.soldaren.wallpaper.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.melnodex.componentbase.chat.ChatComponent;
import com.soldaren.common.ui.adapter.BaseLvAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.popup.BasePopupWindow;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatMutePopupWindow extends BasePopupWindow {

    private View rootView;
    private Activity activity;
    private List<MuteOption> options = null;
    private MuteOptionAdapter optionAdapter;
    private String groupId = "";
    private String userId = "";

    public ChatMutePopupWindow(@NonNull Context context, String groupId, String userId) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.groupId = groupId;
        this.userId = userId;
    }

    private void setupViews() {
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(v -> {
            dismiss();
        });
        rootView.findViewById(R.id.confirm_btn).setOnClickListener(v -> {
            if (options != null && optionAdapter != null) {
                // selectedPos always indexes the list, because it starts at 0 and only grid clicks
                // on existing positions change it.
                MuteOption option = options.get(optionAdapter.selectedPos);
                if (option != null) {
                    // For example, choosing the 1-hour entry sends 3600 seconds.
                    ChatComponent.Ins.service().muteMember(groupId, userId, option.seconds);
                }
            }

            dismiss();
        });

        // 初始化选项列表
        GridView optionsGv = rootView.findViewById(R.id.options_gridview);
        // A fresh list and adapter are created each time show runs, so every show starts with the
        // first option selected.
        options = new ArrayList<>();
        options.add(new MuteOption("5分钟", 5 * 60));
        options.add(new MuteOption("10分钟", 10 * 60));
        options.add(new MuteOption("30分钟", 30 * 60));
        options.add(new MuteOption("1小时", 60 * 60));
        options.add(new MuteOption("24小时", 24 * 60 * 60));
        // The largest value is 48 * 60 * 60 = 172800 seconds, well within int range.
        options.add(new MuteOption("48小时", 48 * 60 * 60));

        optionAdapter = new MuteOptionAdapter(activity, options);
        optionsGv.setAdapter(optionAdapter);

        optionsGv.setOnItemClickListener((parent, itemView, position, id) -> {
            // setSelectedPos redraws every cell, so a tap on the already selected option is
            // skipped.
            if (optionAdapter.selectedPos != position) {
                optionAdapter.setSelectedPos(position);
            }
        });
    }

    public void show() {
        if (activity == null)
            return;

        CommonUtils.closeSoftKeyboard(activity);

        rootView = View.inflate(activity, R.layout.wallpaperdd_dialog_chat_mute_pop_menu, null);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // setupViews needs rootView, so it must run after the inflate above.
        setupViews();

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.Common_Animation_PopupWindow_Bottom);

        // The window is full-screen, so anchoring at the content view with bottom gravity covers
        // the activity.
        showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }


    @Override
    protected boolean isDimAmount() {
        return true;
    }

    /**
     * Pairs the grid label with the mute duration in seconds that is sent on confirm.
     */
    private static class MuteOption {
        public String label;
        public int seconds;

        public MuteOption(String label, int seconds) {
            this.label = label;
            this.seconds = seconds;
        }
    }

    private static class MuteOptionAdapter extends BaseLvAdapter<MuteOption> {

        /**
         * The index of the highlighted option. The outer class reads it directly on confirm.
         */
        private int selectedPos = 0;

        public MuteOptionAdapter(Context context, List<MuteOption> list) {
            super(context, list);
        }

        @Override
        protected void convert(MuteOption data, ViewHolder holder, int position, int type) {
            holder.setText(R.id.options_tv, data.label);

            if (position == selectedPos) {
                holder.setTextColorRes(R.id.options_tv, R.color.common_theme_color);
                holder.setBackgroundRes(R.id.options_tv, R.drawable.wallpaperdd_dialog_chat_mute_bg_selected_shape);
            } else {
                holder.setTextColorRes(R.id.options_tv, R.color.common_text_black_3_color);
                holder.setBackgroundRes(R.id.options_tv, R.drawable.wallpaperdd_dialog_chat_mute_bg_normal_shape);
            }
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.wallpaperdd_item_dialog_chat_mute_options;
        }

        public void setSelectedPos(int pos) {
            selectedPos = pos;
            notifyDataSetChanged();
        }
    }
}
