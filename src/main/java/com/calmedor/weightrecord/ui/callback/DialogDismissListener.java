package com.calmedor.weightrecord.ui.callback;

/**
 * Close actions of a bound dialog layout: cancel (background tap) and the close button.
 */
public interface DialogDismissListener {
    void onCancel();

    void onClose();
}
