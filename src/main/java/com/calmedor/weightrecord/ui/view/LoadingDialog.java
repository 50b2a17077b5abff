/*
 * Builds a modal loading dialog with the `dialog` style and the `ymdialog_loading` layout. Outside
 * touches never cancel it. When built through `createDialog(true)`, the back key cannot close it
 * either.
 */
package com.calmedor.weightrecord.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.calmedor.weightrecord.R;

/**
 * 描述:加载的提示
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds only the context. Each `create` or `createDialog` call produces a fresh dialog.
     */
    public static class Builder {

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Passes `false`, so the back key still cancels the dialog as a normal `Dialog` would.
         */
        public LoadingDialog create() {
            return createDialog(false);
        }

        /**
         * `isBack` set to `true` installs a key listener that swallows the back key. Set to
         * `false`, no listener is installed and default key handling applies.
         */
        public LoadingDialog createDialog(boolean isBack) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final LoadingDialog loadingDialog = new LoadingDialog(context, R.style.dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(inflater.inflate(R.layout.ymdialog_loading, null));
            if (isBack) {
                loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Returning `true` consumes both the down and up events of the back key,
                        // so the dialog never cancels from it. Other keys return `false` and go to
                        // default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }

                    }

                });
            }
            return loadingDialog;
        }
    }
}
