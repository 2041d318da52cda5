/*
 * Wraps one item view for both RecyclerView and ListView adapters and caches its child views by
 * id. Every setter goes through getView and does nothing when the id is not found in the item.
 * Each setter returns this, so calls chain, as in setText(...).setVisible(...).
 */
package com.soldaren.common.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldaren.common.utils.ActivityUtils;

/**
 * 通用的 ViewHolder：按 id 缓存子 View，提供常用的设置方法。RecyclerView 和 ListView 的适配器共用
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id, and holds only views that findViewById actually returned.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;

    /**
     * The context is kept apart from itemView's own context: getContext and getActivity use it,
     * while setTextColorRes uses itemView's context.
     */
    public ViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        mContext = context;
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false, so parent only supplies layout params and the list adds the view
        // itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A miss is not cached, so asking for an id absent from the layout searches the tree again
        // on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        // The cast is unchecked; a wrong target type fails with ClassCastException where the
        // caller assigns the result, such as setText on an id that belongs to an ImageView.
        return (T) view;
    }

    public View getConvertView() {
        return itemView;
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getActivity() {
        return ActivityUtils.getActivityByContext(mContext);
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setTextColor(color);
        }
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        return setTextColor(viewId, ContextCompat.getColor(itemView.getContext(), colorRes));
    }

    /**
     * @param visible true 显示，false 为 GONE
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            // GONE also frees the view's layout space, unlike INVISIBLE.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public ViewHolder setSelected(int viewId, boolean selected) {
        View view = getView(viewId);
        if (view != null) {
            view.setSelected(selected);
        }
        return this;
    }

    public ViewHolder setAlpha(int viewId, float alpha) {
        View view = getView(viewId);
        if (view != null) {
            view.setAlpha(alpha);
        }
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageResource(resId);
        }
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int resId) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    public ViewHolder setProgress(int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        if (view != null) {
            // Max is set before progress because ProgressBar clamps progress to the current max:
            // with an old max of 100 and a call of (150, 200), setting progress first would store
            // 100.
            view.setMax(max);
            view.setProgress(progress);
        }
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }
}
