// Stand-in for CircleDialog (5.x, not served) com.mylhyl.circledialog.callback.ConfigDialog: changes DialogParams.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.DialogParams;

public interface ConfigDialog {
    void onConfig(DialogParams params);
}
