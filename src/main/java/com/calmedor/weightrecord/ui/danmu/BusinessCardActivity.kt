/*
 * Edits the user's social name. The field is prefilled, and saving sends the trimmed name to
 * checkSocialName on the io scheduler, with the answer handled on the main thread. Code 0 stores
 * the name on the session user, writes the user row and closes the screen. Any other code shows
 * the server's message, and a request error shows a fixed text. Every subscription goes into one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package com.calmedor.weightrecord.ui.danmu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.RetrofitManager
import com.calmedor.weightrecord.common.http.ApiService
import com.calmedor.weightrecord.diet.UserRepository
import com.calmedor.weightrecord.extensions.showToast
import com.calmedor.weightrecord.login.UserSession
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The user's card in the danmu community: the social name shown on posts, comments and likes.
 * Opened when the name does not pass the community naming check; saving replaces the name on the
 * server, in the session and in the local user row.
 */
class BusinessCardActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BusinessCardActivity::class.java).apply {
                // A context that is not an Activity has no task to start into, so NEW_TASK is
                // added in that case.
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_card)
        val user = UserSession.getInstance().user
        val nameEt = findViewById<EditText>(R.id.business_name_et)
        // Falls back to the nickname when there is no social name; with no user the field stays
        // empty.
        nameEt.setText(user?.socialName ?: user?.nickName)
        findViewById<View>(R.id.business_save_tv).setOnClickListener { save(nameEt.text.toString().trim()) }
    }

    private fun save(name: String) {
        val tip = findViewById<TextView>(R.id.business_tip_tv)
        val user = UserSession.getInstance().user
        // Empty input after trimming, or no session user, stops before any request; both cases
        // show the same empty-name tip.
        if (name.isEmpty() || user == null) {
            tip.text = getString(R.string.danmu_card_name_empty)
            return
        }
        disposables.add(RetrofitManager.getInstance().getService(ApiService::class.java)
            .checkSocialName(name, user.userId, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A missing result counts as a rejection, because null?.code is never 0.
                if (it.result?.code == 0) {
                    user.socialName = name
                    // The edited user is set back on the session.
                    UserSession.getInstance().user = user
                    // Both callbacks are empty, so the outcome of the local write is never shown.
                    disposables.add(UserRepository().saveUserToDb(user).subscribe({}, {}))
                    showToast(getString(R.string.danmu_card_saved))
                    finish()
                } else {
                    // With no result the message is null, so the tip shows empty.
                    tip.text = it.result?.msg
                }
            }, { tip.text = getString(R.string.danmu_card_name_rejected) }))
    }

    override fun onDestroy() {
        // Disposing cancels a pending check, so its callbacks do not reach this screen's views
        // after destroy.
        disposables.dispose()
        super.onDestroy()
    }
}
