/*
 * Builds a Spannable that highlights the first occurrence of a substring with an optional color,
 * absolute pixel size and bold style; the resource overload formats the string with that substring
 * and passes it on.
 */
package com.soldaren.wallpaper.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * desc: Spannable工具类
 */
public class SpannableUtils {

    /**
     * 通过 StringRes 获取 Spannable
     */
    public static Spannable getSpan(Context context, @StringRes int format, String content, @ColorInt int color, int size, boolean bold) {
        // The content is both the format argument and the text to highlight, so it is found where
        // the format inserted it.
        String rawText = context.getString(format, content);
        return getSpan(rawText, content, color, size, bold);
    }

    /**
     * 获取 Spannable
     */
    public static Spannable getSpan(String rawText, String content, @ColorInt int color, int size, boolean bold) {
        Spannable span = new SpannableString(rawText);
        if (rawText != null && content != null) {
            // Only the first match is styled: rawText "共有 12 张" with content "12" gives start 3
            // and end 5, while a missing content gives start -1, setSpan throws, and the catch
            // returns the text unstyled.
            int start = rawText.indexOf(content);
            int end = start + content.length();
            try {
                // A color of 0 adds no color span, so fully transparent black cannot be applied.
                if (color != 0) {
                    span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (size > 0) {
                    span.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (bold) {
                    span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return span;
    }
}
