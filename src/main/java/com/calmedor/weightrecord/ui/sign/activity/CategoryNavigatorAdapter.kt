/*
 * Supplies the vertical category navigator with one extra leading entry before the food
 * categories. Navigator index 0 is the search tab, and index i maps to categories[i - 1], which is
 * the same numbering the activity's fragments list uses. Tapping a title updates the activity's
 * selectedTab, moves the indicator through the shared FragmentContainerHelper and shows the
 * fragment with the same index.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.content.Context
import android.graphics.Color
import com.calmedor.weightrecord.common.bean.FoodCategory
import com.calmedor.weightrecord.ui.view.VerticalLineIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import net.lucode.hackware.magicindicator.buildins.UIUtil

class CategoryNavigatorAdapter(
    private val categories: List<FoodCategory>,
    private val skinColor: Int,
    private val activity: NewFoodSignActivity
) : CommonNavigatorAdapter() {

    /**
     * Always one more than the category count, for the search entry; for example, 5 categories
     * give 6 titles.
     */
    override fun getCount(): Int = categories.size + 1

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = VerticalLineIndicator(context)
        indicator.setMode(1)
        indicator.setColors(skinColor)
        indicator.setXOffset(10.0f)
        return indicator
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = ClipPagerTitleView(context)
        if (index == 0) {
            titleView.setText("搜索")
        } else {
            // Shifts by one because index 0 is taken by the search title.
            titleView.setText(categories[index - 1].name)
        }
        titleView.setTextSize(UIUtil.dip2px(context, 14.0).toFloat())
        titleView.setTextColor(Color.parseColor("#666666"))
        titleView.setClipColor(skinColor)
        titleView.setOnClickListener { view ->
            com.bytedance.applog.tracker.Tracker.onClick(view)
            // Tapping the tab that is already selected does nothing, so no fragment transaction is
            // repeated.
            if (activity.selectedTab != index) {
                activity.selectedTab = index
                activity.magicIndicatorHelper.handlePageSelected(index, false)
                activity.selectFragment(index)
            }
        }
        return titleView
    }
}
