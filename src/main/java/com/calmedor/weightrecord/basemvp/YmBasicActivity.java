package com.calmedor.weightrecord.basemvp;

import com.calmedor.weightrecord.ui.base.YunmaiBaseActivity;
import com.calmedor.weightrecord.ui.view.LoadingDialog;

/**
 * AppCompat base of the app's screens: holds the screen's loading dialog.
 */
public class YmBasicActivity extends YunmaiBaseActivity {

    private LoadingDialog loadDialog;

    /**
     * The dialog is created on the first call, so isBack (back key swallowed) only counts then.
     * Nothing is shown on a finishing screen.
     */
    public void showLoadDialog(boolean isBack) {
        if (isFinishing()) {
            return;
        }
        if (loadDialog == null) {
            loadDialog = new LoadingDialog.Builder(this).createDialog(isBack);
        }
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    public void hideLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak this screen's window.
        hideLoadDialog();
        super.onDestroy();
    }
}
