/*
 * Declares three file-private string key constants, visible only inside this file.
 */
package com.calmedor.weightrecord.ui.danmu.fragment

private const val KEY_LAST_DANMU_ID = "lastDanmuId"
private const val KEY_NEED_ANIM = "needAnim"
private const val KEY_NEED_FRESH = "needFresh"
