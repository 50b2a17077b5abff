/*
 * Hosts the posted-danmu fragment in the shared fragment-host layout. start() launches it from any
 * context.
 */
package com.calmedor.weightrecord.ui.danmu.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.ui.danmu.fragment.MyPostedFragment

/** The danmus I posted (MyPostedFragment), opened from the message centre. */
class MyBarrageActivity : YmBasicActivity() {
    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, MyBarrageActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_danmu_fragment_host)
        // Adds the fragment only on a fresh launch. On recreation the restored fragment is kept,
        // and adding again would put a duplicate in fl_host.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_host, MyPostedFragment.newInstance()).commit()
        }
    }
}
