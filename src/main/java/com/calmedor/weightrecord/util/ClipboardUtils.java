/*
 * Puts plain text on the system clipboard as the primary clip, labelled "text". copyText is a
 * second entry point to the same copy.
 */
package com.calmedor.weightrecord.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Copies plain text to the system clipboard.
 */
public class ClipboardUtils {

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service cannot be obtained, nothing is copied and no error is raised.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void copyText(Context context, String text) {
        copy(context, text);
    }
}
