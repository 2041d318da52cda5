/*
 * Lets the clickable spans in this text view be tapped without the view itself acting as a click
 * target. When a caller installs LocalLinkMovementMethod, that method finds the span under each
 * down or up event and sets linkClicked on this view. onTouchEvent resets the flag, lets the
 * superclass run the movement method, and, while consumeLinkClick is true, reports the touch as
 * handled only when a span was hit, so other touches fall through to the parent. If that movement
 * method is not installed, the flag is never set and every touch returns false in that mode.
 */
package com.soldaren.wallpaper.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 可点击Span 的 TextView
 */
public class ClickSpanTextView extends AppCompatTextView {
    boolean consumeLinkClick = true;
    boolean linkClicked;

    public ClickSpanTextView(Context context) {
        super(context);
    }

    public ClickSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performLongClick() {
        return false;
    }

    @Override
    public boolean hasFocus() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag is cleared first so it reflects only this event, because the movement method
        // sets it during super.onTouchEvent.
        linkClicked = false;
        boolean retValue = super.onTouchEvent(event);
        return consumeLinkClick ? linkClicked : retValue;
    }

    public void setTextViewHTML(String html) {
        // The parsed HTML is wrapped in a SpannableStringBuilder so the text is a Spannable on
        // which the movement method can set and clear a selection.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        setText(strBuilder);
    }

    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        static LocalLinkMovementMethod instance;

        public static LocalLinkMovementMethod getInstance() {
            // A single instance is created on first use and shared by every view that installs it,
            // so it keeps no per-view state.
            if (instance == null)
                instance = new LocalLinkMovementMethod();
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // This converts the touch from view coordinates to text-layout coordinates by
                // subtracting padding and then adding the scroll offset. Example: x = 120 with 20
                // px total left padding and scrollX 0 gives layout x = 100.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-length range returns the spans that cover that offset. When several
                // overlap, only the first one is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // The click fires on up. Down only selects the span's text, which marks it
                        // as pressed.
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    if (widget instanceof ClickSpanTextView) {
                        ((ClickSpanTextView) widget).linkClicked = true;

                    }
                    return true;
                } else {
                    // A down or up away from any span clears leftover selection and still passes
                    // to Touch for scrolling. It returns false so this view does not claim the
                    // event.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            // Moves and every other action go straight to Touch, which handles scrolling.
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }
}
