// Stand-in for the Kotlin Android Extensions accessors of R.layout.activity_login (kotlinx.android.synthetic, whose
// compiler plugin no longer exists): the views of that layout the code uses, looked up by id in the activity.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_login

import com.calmedor.weightrecord.R

val android.app.Activity.tv_login_phone_code: android.widget.TextView get() = findViewById(R.id.tv_login_phone_code)
