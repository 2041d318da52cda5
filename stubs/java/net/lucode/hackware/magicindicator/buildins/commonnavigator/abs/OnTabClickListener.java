/* Stand-in for the patched MagicIndicator's OnTabClickListener: told when a tab is clicked, onReClick when it was already the selected one. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface OnTabClickListener {

    void onClick(int index);

    void onReClick(int index);
}
