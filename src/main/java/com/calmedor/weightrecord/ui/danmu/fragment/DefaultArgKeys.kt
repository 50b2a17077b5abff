/*
 * Declares one file-private string constant, usable only in this file.
 */
package com.calmedor.weightrecord.ui.danmu.fragment

private const val ARG_PARAM1 = "param1"
