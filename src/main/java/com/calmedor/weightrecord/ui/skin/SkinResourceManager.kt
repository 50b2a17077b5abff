package com.calmedor.weightrecord.ui.skin

import com.calmedor.weightrecord.MainApplication

/**
 * The skin in use for Kotlin screens, read as SkinResourceManager.skinManager.skinFormId: the skin
 * SkinManager built from the stored skin id (colour, drawables), so screens take its colour.
 */
object SkinResourceManager {
    val skinManager: SkinResourceManager
        get() = this

    val skinFormId: SkinBean
        get() = SkinManager.getInstance(MainApplication.mContext).currentSkin
}
