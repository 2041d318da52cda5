/* Stand-in for the patched MagicIndicator's CommonNavigatorAdapter: makes the tabs' title views and indicator, tells the navigator when they change, and reports tab clicks to an OnTabClickListener. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;

public abstract class CommonNavigatorAdapter {

    private final DataSetObservable mDataSetObservable = new DataSetObservable();
    private OnTabClickListener mOnTabClickListener;

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** 可返回 null（不显示指示器） */
    public abstract IPagerIndicator getIndicator(Context context);

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    /**
     * 标签被点击时由子类调用（标题 View 的点击里）：点的是当前页则回调 onReClick，
     * 否则切到该页并回调 onClick。
     */
    protected void onTabClick(ViewPager viewPager, int index) {
        boolean reClick = viewPager.getCurrentItem() == index;
        if (!reClick) {
            viewPager.setCurrentItem(index);
        }
        if (mOnTabClickListener != null) {
            if (reClick) {
                mOnTabClickListener.onReClick(index);
            } else {
                mOnTabClickListener.onClick(index);
            }
        }
    }

    /** 标签数量或内容变化后调用，导航栏随之重建 */
    public final void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }
}
