// Stand-in for MagicIndicator (hackware1993, not served)
// net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView: a title that reports
// its content bounds (e.g. the text), so indicators can fit the content rather than the whole title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
