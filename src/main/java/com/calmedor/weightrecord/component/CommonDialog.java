/*
 * Builder collects the message, an optional colour, up to two buttons and a cancel flag. create()
 * turns them into an AppCompat AlertDialog and returns it without showing it, so the caller must
 * call show().
 */
package com.calmedor.weightrecord.component;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's confirm dialog: a message with a negative and a positive button.
 */
public class CommonDialog {

    public static class Builder {
        private final Context context;
        private final String message;
        private Integer messageColor;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        /**
         * Defaults to true, so without setCancelable(false) the dialog closes on back and on an
         * outside touch.
         */
        private boolean cancelable = true;

        public Builder(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        public Builder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog create() {
            CharSequence text = message;
            // The colour is applied only when both a colour and a message are set. The span covers
            // the whole message, from 0 to its length.
            if (messageColor != null && message != null) {
                SpannableString colored = new SpannableString(message);
                colored.setSpan(new ForegroundColorSpan(messageColor), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text = colored;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(text)
                    .setCancelable(cancelable);
            // A button whose text was never set is left out, so a builder given neither button
            // yields a dialog with no buttons. A null listener still lets the button dismiss the
            // dialog.
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, positiveListener);
            }
            AlertDialog dialog = builder.create();
            // AlertDialog.Builder.setCancelable covers the back key only, so the same flag is
            // applied here to touches outside the dialog.
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}
