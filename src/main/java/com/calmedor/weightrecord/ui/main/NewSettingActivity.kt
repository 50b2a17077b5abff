/*
 * Hosts a SetFragment in R.id.set_fragment_container beneath a white status bar with dark icons,
 * opened through start(context). On first creation a new fragment is made. After recreation, the
 * fragment stored under "set_fragment" by onSaveInstanceState is read back instead. Either way the
 * container is then replaced with it.
 */
package com.calmedor.weightrecord.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gyf.immersionbar.ImmersionBar
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.ui.me.SetFragment

class NewSettingActivity : YmBasicActivity() {

    private var fragment: SetFragment? = null

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, NewSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
        setContentView(R.layout.activity_new_setting)

        // The cast assumes a bundle passed back here always holds the fragment that
        // onSaveInstanceState put under "set_fragment".
        fragment = if (savedInstanceState != null) {
            supportFragmentManager.getFragment(savedInstanceState, "set_fragment") as SetFragment
        } else {
            SetFragment.newInstance()
        }

        // Copying the mutable property into a local val lets Kotlin smart-cast it to non-null for
        // the transaction below.
        val fragment = this.fragment

        if (fragment != null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.set_fragment_container, fragment)
                .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fragment?.let {
            supportFragmentManager.putFragment(outState, "set_fragment", it)
        }
    }
}
