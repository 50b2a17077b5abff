/*
 * Hosts the commented-danmu fragment in the shared fragment-host layout. start() launches it from
 * any context.
 */
package com.calmedor.weightrecord.ui.danmu.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.ui.danmu.fragment.MyCommentFragment

/** The danmus I commented on (MyCommentFragment), opened from the message centre. */
class MyCommentedActivity : YmBasicActivity() {
    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, MyCommentedActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_danmu_fragment_host)
        // Adds the fragment only when there is no saved state. After recreation the fragment
        // manager restores the one already added, so adding again would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_host, MyCommentFragment.newInstance()).commit()
        }
    }
}
