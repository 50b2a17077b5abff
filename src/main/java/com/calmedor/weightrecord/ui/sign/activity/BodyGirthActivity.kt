/*
 * Hosts a BodyExcelFragment in the fragment container and, when the landscape button is tapped,
 * opens BodyChartActivity with that fragment's current list. After the activity is recreated, the
 * same fragment instance is taken back from the saved state under a shared key; otherwise a new
 * one is created. onSaveInstanceState stores the fragment under that same key, so the two methods
 * must keep the key in step.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.ViewDataBinding
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvvm.KBaseActivity
import com.calmedor.weightrecord.basemvvm.KBaseViewModel
import com.calmedor.weightrecord.ui.fragment.BodyExcelFragment
import com.calmedor.weightrecord.util.StatusBarUtils

class BodyGirthActivity : KBaseActivity<KBaseViewModel, ViewDataBinding>(), View.OnClickListener {

    private var excelFragment: BodyExcelFragment? = null

    companion object {
        @JvmStatic
        fun toActivity(context: Context) {
            val intent = Intent(context, BodyGirthActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun isLightStatusBar(): Triple<Boolean, Boolean, Int> = Triple(true, false, R.color.white)

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.id_left -> finish()
            R.id.ll_to_landscape -> {
                // If no fragment exists, the list passed on is null, and toActivity serializes it
                // as it stands.
                BodyChartActivity.toActivity(this, excelFragment?.getBodyGirthList())
            }
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true)
        findViewById<AppCompatImageView>(R.id.id_left)
                .setColorFilter(themeFormId.skinColor)
        // The key must match the one used in onSaveInstanceState; with no saved state, a new
        // fragment is created with a null argument.
        excelFragment = savedInstanceState?.let {
            supportFragmentManager.getFragment(it, "body_excel_fragment") as BodyExcelFragment
        } ?: BodyExcelFragment.newInstance(null)

        // replace removes whatever the container already holds, so it shows a single fragment even
        // when a restored instance is attached again.
        excelFragment?.let {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, it)
                    .commit()
        }
        findViewById<LinearLayout>(R.id.ll_to_landscape).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.id_left).setOnClickListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        excelFragment?.let {
            supportFragmentManager.putFragment(outState, "body_excel_fragment", it)
        }
    }

    override fun layoutId(): Int = R.layout.activity_body_girth
}
