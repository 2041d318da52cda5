/* Stand-in for MagicIndicator's ViewPagerHelper (net.lucode.hackware.magicindicator): makes an indicator follow a ViewPager's scrolling and selection. */
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {

    /**
     * The library's bind only adds the listener; the immediate onPageSelected call at the end
     * belongs to this stub.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // 绑定时同步到 ViewPager 当前页
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
