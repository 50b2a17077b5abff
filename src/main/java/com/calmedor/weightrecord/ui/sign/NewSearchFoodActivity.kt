/*
 * Hosts a SearchFragment in a single container and keeps the same fragment instance across
 * activity recreation. On a fresh start a new instance is created. After recreation, the instance
 * stored in onSaveInstanceState is looked up under the same key and put back with replace.
 */
package com.calmedor.weightrecord.ui.sign

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.BaseMVPActivity
import com.calmedor.weightrecord.basemvp.BasePresenter
import com.calmedor.weightrecord.ui.main.SearchFragment
import com.calmedor.weightrecord.util.StatusBarUtils

/**
 * 新版食物搜索页承载 Activity。
 * 功能：承载 SearchFragment 并处理保存与恢复。
 */
class NewSearchFoodActivity : BaseMVPActivity<BasePresenter>() {
    companion object {
        @JvmStatic
        fun toActivity(context: Context) {
            val intent = Intent(context, NewSearchFoodActivity::class.java)
            context.startActivity(intent)
        }
    }
    
    /** 搜索页 Fragment。 */
    private var searchFragment: SearchFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_new_search_food
    }

    override fun createPresenter(): BasePresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this, -0x1, true)
        
        // 初始化 Fragment
        if (savedInstanceState != null) {
            // The key must match the one used in onSaveInstanceState.
            searchFragment = supportFragmentManager.getFragment(savedInstanceState, "search_fragment") as SearchFragment
        } else {
            searchFragment = SearchFragment.newInstance(null)
        }
        
        // 添加 Fragment 到容器
        searchFragment?.let {
            // replace removes whatever the container already holds, so a restored container does
            // not end up with two copies. commitAllowingStateLoss does not throw if state has
            // already been saved.
            supportFragmentManager.beginTransaction()
                .replace(R.id.search_fragment_container, it)
                .commitAllowingStateLoss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 保存 Fragment 状态
        searchFragment?.let {
            supportFragmentManager.putFragment(outState, "search_fragment", it)
        }
    }
}
