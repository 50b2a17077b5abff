// Stand-in for MagicIndicator (hackware1993, not served)
// net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator: the marker a CommonNavigator
// draws under its titles, placed from the titles' PositionData.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
