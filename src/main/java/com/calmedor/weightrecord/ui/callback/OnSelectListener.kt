package com.calmedor.weightrecord.ui.callback

/**
 * Implementers receive only the chosen text, with no position or source view.
 */
interface OnSelectListener {
    /**
     * 选择结果回调
     *
     * @param text 返回文本
     *
     */
    fun onSelect(text: String)
}
