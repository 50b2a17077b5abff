/*
 * Declares two file-private string constants, usable only in this file.
 */
package com.calmedor.weightrecord.ui.danmu.fragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
