/*
 * Shows or hides the soft keyboard for a view through the InputMethodManager taken from that
 * view's context.
 */
package com.soldaren.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * @param requestFocus 是否先让view获取焦点
     */
    public static void showKeyboard(View view, boolean requestFocus) {
        if (view == null) {
            return;
        }
        // showSoftInput acts on the focused view, so the view is first made focusable in touch
        // mode and focused; otherwise the keyboard may not appear.
        if (requestFocus) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not started directly by the user, so the system
            // may decline it.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so any attached view in the same window can be passed,
            // not only the focused one.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
