/*
 * Shows the caller stacked vertically: an avatar, a large line and a small line. setPhoneNumber
 * formats the number with PhoneUtil and looks it up with ContactLookup.findContact. A known name
 * goes on the large line with the number below; without a name, the number takes the large line
 * and the small line is hidden. The avatar appears only when the lookup returns a bitmap.
 */
package com.soldaren.callshow.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.callshow.interact.PhoneUtil;

/**
 * 默认来电信息：联系人头像、姓名和号码；不在通讯录中的号码只显示号码
 */
public class DefaultInfoView extends BaseInfoLayout {
    private final ImageView photoView;
    private final TextView nameView;
    private final TextView numberView;

    public DefaultInfoView(@NonNull Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The avatar is a 72dp square, converted to pixels.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
        photoView = new ImageView(context);
        // The avatar stays hidden until a lookup finds a photo.
        photoView.setVisibility(GONE);
        layout.addView(photoView, new LinearLayout.LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        layout.addView(nameView);
        numberView = new TextView(context);
        numberView.setTextColor(Color.WHITE);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        layout.addView(numberView);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Looks the number up in the contacts (see ContactLookup.findContact).
     */
    @Override
    public void setPhoneNumber(String phone) {
        String number = PhoneUtil.formatPhoneNumber(phone);
        // The raw number, not the formatted one, is used for the lookup. A null result means no
        // match. Otherwise index 0 is cast to a String name and index 1 to a Bitmap, and any other
        // types would throw ClassCastException.
        Object[] contact = ContactLookup.findContact(getContext(), phone);
        String name = contact == null ? null : (String) contact[0];
        // An empty name is handled like no match, so a contact without a name shows only the
        // number.
        if (TextUtils.isEmpty(name)) {
            nameView.setText(number);
            numberView.setVisibility(View.GONE);
        } else {
            nameView.setText(name);
            numberView.setText(number);
            numberView.setVisibility(View.VISIBLE);
        }
        Bitmap photo = contact == null ? null : (Bitmap) contact[1];
        // Passing null clears the previous caller's photo if the view is reused.
        photoView.setImageBitmap(photo);
        photoView.setVisibility(photo == null ? GONE : VISIBLE);
    }
}
