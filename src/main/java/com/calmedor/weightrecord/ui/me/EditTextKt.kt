/*
 * Registers a TextWatcher that passes the whole text as a String to the callback after every
 * change. A null Editable arrives as "null", because Kotlin's nullable toString is used.
 */
package com.calmedor.weightrecord.ui.me

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * 文本变化后回调输入框的内容
 */
fun EditText.addAfterTextChangedListener(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
}
