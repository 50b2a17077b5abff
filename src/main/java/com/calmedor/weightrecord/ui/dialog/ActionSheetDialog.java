/*
 * Builds and shows a bottom-anchored, full-width sheet from dialog_action_sheet with two option
 * rows and a cancel row. The builder only stores up to three click listeners, so they must all be
 * set before show(). show() then creates the dialog, wires each row through bind with its index,
 * places the window and shows it. The alias setters (album, camera, add…Item) write the same
 * fields as the plain setters, so the last call for a row wins.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calmedor.weightrecord.R;

/**
 * Bottom sheet for adding a photo: the first option picks from the album, the second takes a
 * photo, then cancel. Each listener gets the sheet and the option's index (0, 1; cancel
 * BUTTON_NEGATIVE) and closes the sheet itself; an option without a listener closes it.
 */
public class ActionSheetDialog extends Dialog {

    public ActionSheetDialog(Context context) {
        super(context, R.style.dialog);
    }

    public static class ActionSheetDialogBuilder {
        private final Context context;
        /**
         * Unset listeners stay null; bind turns a null listener into plain dismissal of the sheet.
         */
        private DialogInterface.OnClickListener firstListener;
        private DialogInterface.OnClickListener secondListener;
        private DialogInterface.OnClickListener cancelListener;

        public ActionSheetDialogBuilder(Context context) {
            this.context = context;
        }

        public ActionSheetDialogBuilder setFirstOptionListener(DialogInterface.OnClickListener listener) {
            this.firstListener = listener;
            return this;
        }

        public ActionSheetDialogBuilder setAlbumListener(DialogInterface.OnClickListener listener) {
            return setFirstOptionListener(listener);
        }

        public ActionSheetDialogBuilder addAlbumItem(DialogInterface.OnClickListener listener) {
            return setFirstOptionListener(listener);
        }

        public ActionSheetDialogBuilder setSecondOptionListener(DialogInterface.OnClickListener listener) {
            this.secondListener = listener;
            return this;
        }

        public ActionSheetDialogBuilder setCameraListener(DialogInterface.OnClickListener listener) {
            return setSecondOptionListener(listener);
        }

        public ActionSheetDialogBuilder addCameraItem(DialogInterface.OnClickListener listener) {
            return setSecondOptionListener(listener);
        }

        public ActionSheetDialogBuilder setCancelListener(DialogInterface.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public ActionSheetDialogBuilder addCancelItem(DialogInterface.OnClickListener listener) {
            return setCancelListener(listener);
        }

        /**
         * Each call creates a new dialog, so calling show() twice puts up two sheets that share
         * the same listeners.
         */
        public ActionSheetDialog show() {
            final ActionSheetDialog dialog = new ActionSheetDialog(context);
            // This must run before setContentView, because a window feature cannot be requested
            // once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_action_sheet);
            bind(dialog, R.id.action_sheet_first, firstListener, 0);
            bind(dialog, R.id.action_sheet_second, secondListener, 1);
            bind(dialog, R.id.action_sheet_cancel, cancelListener, DialogInterface.BUTTON_NEGATIVE);
            Window window = dialog.getWindow();
            // Bottom gravity and full width are applied only when the window exists. The sheet is
            // still shown without them.
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
            dialog.show();
            return dialog;
        }

        /**
         * A listener receives (dialog, which) and must dismiss the sheet itself; a row without a
         * listener only dismisses. The layout must contain a TextView for each of the three ids,
         * since the result of findViewById is used directly.
         */
        private static void bind(final ActionSheetDialog dialog, int id, final DialogInterface.OnClickListener listener, final int which) {
            TextView option = dialog.findViewById(id);
            option.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
        }
    }
}
