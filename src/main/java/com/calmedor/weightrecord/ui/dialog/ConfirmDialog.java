/*
 * Builder collects texts, flags and listeners. create() then inflates dialog_confirm into a new
 * ConfirmDialog, fills in the views and wires both buttons to the shared click helper. create()
 * does not show the dialog; the caller shows the returned one. Each create() call makes a separate
 * dialog from the builder's current values.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calmedor.weightrecord.R;

/**
 * A message with a positive and a negative button, built by Builder. A button without a listener
 * closes the dialog; a listener gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE and closes
 * it itself. The title shows when one is set and setShowTitle is not false; the negative button
 * unless setShowCancel/setShowNegativeButton(false).
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        // Every instance uses the app's R.style.dialog theme.
        super(context, R.style.dialog);
    }

    public static class Builder {
        private final Context context;
        private final String message;
        private String title;
        /**
         * The title, the negative button and back-key cancelling are all on unless turned off.
         */
        private boolean showTitle = true;
        private boolean showCancel = true;
        private boolean cancelable = true;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        public Builder setShowNegativeButton(boolean show) {
            return setShowCancel(show);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public ConfirmDialog create() {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            // The no-title feature must be requested before setContentView, because the platform
            // refuses feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_confirm);
            dialog.setCancelable(cancelable);
            TextView titleView = dialog.findViewById(R.id.confirm_title);
            TextView messageView = dialog.findViewById(R.id.confirm_message);
            TextView positiveView = dialog.findViewById(R.id.confirm_positive);
            TextView negativeView = dialog.findViewById(R.id.confirm_negative);
            // Example: a null title, or setTitle(""), hides the title even when showTitle is true;
            // setText still receives that value.
            boolean titleShown = showTitle && !TextUtils.isEmpty(title);
            titleView.setVisibility(titleShown ? View.VISIBLE : View.GONE);
            titleView.setText(title);
            messageView.setText(message);
            // A null button text keeps the layout's default label; the same holds for the negative
            // button below.
            if (positiveText != null) {
                positiveView.setText(positiveText);
            }
            if (negativeText != null) {
                negativeView.setText(negativeText);
            }
            negativeView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
            // Each lambda reads the builder's listener field when tapped. Changing a listener on
            // this builder after create() therefore changes what an existing dialog calls.
            positiveView.setOnClickListener(v -> click(dialog, positiveListener, DialogInterface.BUTTON_POSITIVE));
            negativeView.setOnClickListener(v -> click(dialog, negativeListener, DialogInterface.BUTTON_NEGATIVE));
            return dialog;
        }

        /**
         * Both buttons use this helper. A listener decides itself whether to dismiss; without a
         * listener the dialog closes.
         */
        private static void click(ConfirmDialog dialog, DialogInterface.OnClickListener listener, int which) {
            if (listener != null) {
                listener.onClick(dialog, which);
            } else {
                dialog.dismiss();
            }
        }
    }
}
