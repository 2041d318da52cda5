/*
 * Keeps the activity's labelInput in step with the label field as the user types.
 * AddLabelClickListener reads that value when the dialog is confirmed.
 */
package com.soldaren.wallpaper.ui.category;

import android.text.Editable;
import android.text.TextWatcher;

class LabelTextWatcher implements TextWatcher {
    final CategoryActivity activity;

    LabelTextWatcher(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed, so input of only spaces stores an empty string, as cleared text
        // does.
        if (s != null && s.length() > 0) {
            activity.labelInput = s.toString().trim();
        } else {
            activity.labelInput = "";
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
