package com.calmedor.weightrecord.ui.callback;

/**
 * Keys of the body-fat keypad (DialogBodyFatInputBinding): a digit 0-9, -2 for the dot, -1 for
 * delete; cancel from the close mark or the background, confirm from the save button.
 */
public interface BodyFatInputListener {
    void onCancel();

    void onKeyInput(int code);

    void onConfirm();
}
