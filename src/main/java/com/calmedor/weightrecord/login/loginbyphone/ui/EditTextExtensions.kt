/*
 * Wraps the three-callback TextWatcher so callers pass one lambda that only receives the new text.
 */
package com.calmedor.weightrecord.login.loginbyphone.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Runs the action with the field's text after every change.
 */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            // A null Editable becomes the string "null" through Kotlin's nullable toString, not an
            // empty string.
            afterTextChanged(editable.toString())
        }
    })
}
