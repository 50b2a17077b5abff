// Stand-in for MagicIndicator (hackware1993, not served) net.lucode.hackware.magicindicator.abs.IPagerNavigator:
// what a MagicIndicator shows; it receives the pager's scroll events.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
