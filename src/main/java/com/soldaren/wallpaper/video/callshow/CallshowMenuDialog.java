/*
 * Bottom-sheet dialog that collects call-show choices into a single CallshowOptions. The radio
 * groups write slot and ring type into it as the user changes them. Contacts are picked on another
 * page and come back through onActivityResult, which the host must forward. The set button hands
 * the same filled object to the listener. The confirmed flag separates confirming from cancelling,
 * because every way of closing the dialog passes through the same dismiss listener.
 */
package com.soldaren.wallpaper.video.callshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.soldaren.callshow.CallShowHelper;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.wallpaper.R;

import java.util.ArrayList;

/**
 * 来电秀设置菜单：选择联系人、SIM 卡槽、铃声（仅视频），点击设置后回调选项
 */
public class CallshowMenuDialog extends Dialog {
    /**
     * Created once with its defaults and changed in place. This exact instance is what
     * onSetButtonClicked receives.
     */
    private final CallshowOptions options = new CallshowOptions();
    private final CallshowMenuListener listener;
    private final TextView contactsTv;
    // 点击设置后关闭时不再回调取消
    private boolean confirmed;

    public CallshowMenuDialog(@NonNull Activity activity, boolean isVideo, String thumbUrl,
                              CallshowMenuListener listener) {
        super(activity, R.style.wallpaperdd_MelnoDexDialog);
        this.listener = listener;
        View contentView = View.inflate(activity, R.layout.wallpaperdd_dialog_callshow_menu, null);

        GlideImageLoader.bindImage(activity, thumbUrl, (ImageView) contentView.findViewById(R.id.videoCover));

        contactsTv = contentView.findViewById(R.id.contactsList);
        // This only notifies the listener. The host must open the contact picker itself and
        // forward the result to onActivityResult.
        contentView.findViewById(R.id.selectedContacts).setOnClickListener(v -> {
            if (this.listener != null) this.listener.onContactsClicked();
        });

        // 能区分卡槽时才显示卡槽选择：cardAll 双卡通用，cardOne 卡1，其它为卡2
        RadioGroup slotsGroup = contentView.findViewById(R.id.selectionCard);
        // Options are written only when the checked button changes. Until then, or when this
        // section is hidden, slot keeps its default of 2.
        if (CallShowHelper.distinguishSlotEnable(activity.getApplicationContext())) {
            slotsGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == R.id.cardAll) {
                    options.setSlot(2);
                } else if (checkedId == R.id.cardOne) {
                    options.setSlot(0);
                } else {
                    options.setSlot(1);
                }
            });
        } else {
            contentView.findViewById(R.id.selectCardTitle).setVisibility(View.GONE);
            slotsGroup.setVisibility(View.GONE);
        }

        // 只有视频可以用视频声音作为铃声
        RadioGroup ringGroup = contentView.findViewById(R.id.rdg_set_effect);
        if (isVideo) {
            // videoVoice maps to 1 and any other button maps to 2. For images the group is hidden,
            // so ring type stays at 2.
            ringGroup.setOnCheckedChangeListener((group, checkedId) ->
                    options.setRingType(checkedId == R.id.videoVoice ? 1 : 2));
        } else {
            contentView.findViewById(R.id.set_effect_title).setVisibility(View.GONE);
            ringGroup.setVisibility(View.GONE);
        }

        contentView.findViewById(R.id.setButton).setOnClickListener(v -> {
            // Must be set before dismiss(), because dismiss triggers the dismiss listener, which
            // would otherwise report onUserCancel after a confirm.
            confirmed = true;
            dismiss();
            // The listener is called after the dialog has closed, so it can open further UI
            // without this dialog on top.
            if (this.listener != null) this.listener.onSetButtonClicked(options);
        });
        // cancel() also ends in a dismiss, so the close button reaches onUserCancel through the
        // dismiss listener.
        contentView.findViewById(R.id.close_iv).setOnClickListener(v -> cancel());
        // Runs for every way the dialog closes, including back and tapping outside, so everything
        // except the set button counts as a cancel.
        setOnDismissListener(dialog -> {
            if (!confirmed && this.listener != null) this.listener.onUserCancel();
        });

        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Full width, pinned to the bottom of the screen, and only as tall as its content.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 接收联系人选择页（请求码 11）返回的联系人，未选时为所有联系人
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 11 with RESULT_OK is handled. A cancelled picker leaves both the
        // earlier selection and the label unchanged.
        if (requestCode != 11 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<SimpleContact> contactList = data.getParcelableArrayListExtra(ContactsSelectActivity.CONTACTS_KEY);
        // A null or empty list is stored as it is; per CallshowOptions, an empty list applies the
        // show to every caller.
        options.setContactList(contactList);
        if (contactList == null || contactList.isEmpty()) {
            contactsTv.setText("所有联系人");
        } else {
            StringBuilder builder = new StringBuilder();
            for (SimpleContact contact : contactList) {
                // Each name is followed by two spaces, so contacts A and B show as "A  B  " with
                // trailing spaces.
                builder.append(contact.getName()).append("  ");
            }
            contactsTv.setText(builder.toString());
        }
    }

    public interface CallshowMenuListener {
        void onContactsClicked();

        void onSetButtonClicked(@NonNull CallshowOptions options);

        void onUserCancel();
    }
}
