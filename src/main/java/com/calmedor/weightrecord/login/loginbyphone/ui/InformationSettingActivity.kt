/*
 * Shows a nickname form. Save trims the text, rejects an empty result with a toast, and otherwise
 * sends only the nickname to UserRepository.updateUserProfile on an io thread. Skip simply closes
 * the screen.
 */
package com.calmedor.weightrecord.login.loginbyphone.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.diet.UserRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The profile screen opened after a first login whose account has no nickname (LoginManager): the
 * nickname entered is saved to the user's profile; skipping leaves it empty.
 */
class InformationSettingActivity : YmBasicActivity() {

    companion object {
        fun start(activity: Activity?) {
            // With a null activity nothing is started.
            activity?.startActivity(Intent(activity, InformationSettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information_setting)
        val nameEt = findViewById<EditText>(R.id.et_nickname)
        findViewById<View>(R.id.tv_skip).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_save).setOnClickListener {
            // Because of trim, input made only of spaces counts as empty.
            val name = nameEt.text.toString().trim()
            if (name.isEmpty()) {
                Toast.makeText(this, R.string.information_nickname_empty, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Only the third argument is filled. Success closes the screen, while a failure shows
            // a toast and leaves the screen open with the text kept, so pressing Save again
            // retries.
            UserRepository().updateUserProfile(null, null, name, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ finish() }, {
                    Toast.makeText(this, R.string.information_save_failed, Toast.LENGTH_SHORT).show()
                })
        }
    }
}
