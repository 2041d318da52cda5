/* Stand-in for MagicIndicator's IPagerTitleView: a tab's title view, told when its tab becomes selected or not. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
