/*
 * A single shared key name for intent extras used by dialogs.
 */
package com.calmedor.weightrecord.ui.dialog

object DialogExtraKeys {
    const val fromTypeKey = "from_type"
}
