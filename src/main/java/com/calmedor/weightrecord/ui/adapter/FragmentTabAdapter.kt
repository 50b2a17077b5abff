/*
 * Serves a fixed list of fragments to a ViewPager: getItem indexes the list by position and
 * getCount returns its size, so page order follows list order.
 */
package com.calmedor.weightrecord.ui.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Fragment切换的适配器
 */
class FragmentTabAdapter (val fragmentManager: FragmentManager, // Fragment管理器
                          val fragments: List<Fragment> // Fragment列表
) :
    // 1：仅当前显示的Fragment进入resumed状态
    FragmentPagerAdapter(fragmentManager, 1) {
    /**
     * Set from the non-null constructor list and never reassigned, so the !! uses below cannot
     * fail on null.
     */
    private var fragmentList: List<Fragment>? = fragments

    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }
    override fun getCount(): Int {
        return fragmentList!!.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }
}
