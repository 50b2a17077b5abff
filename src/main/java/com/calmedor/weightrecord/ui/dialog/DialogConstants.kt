/*
 * A single shared integer constant for dialog code.
 */
package com.calmedor.weightrecord.ui.dialog

object DialogConstants {
    const val defaultLimit = 140
}
