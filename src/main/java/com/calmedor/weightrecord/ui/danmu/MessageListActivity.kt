/*
 * Hosts the message list fragment in the shared fragment-host layout. start() launches it from any
 * context.
 */
package com.calmedor.weightrecord.ui.danmu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.ui.danmu.fragment.MessageListFragment

/** The message centre: comments, replies and likes received (MessageListFragment). */
class MessageListActivity : YmBasicActivity() {
    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, MessageListActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_danmu_fragment_host)
        // Adds the fragment only on a fresh launch. After recreation the fragment manager restores
        // the existing fragment, and adding it again would stack a second copy in fl_host.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_host, MessageListFragment.newInstance()).commit()
        }
    }
}
