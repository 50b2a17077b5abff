// Stand-in for CircleDialog (5.x, not served) com.mylhyl.circledialog.callback.ConfigButton: changes ButtonParams.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ButtonParams;

public interface ConfigButton {
    void onConfig(ButtonParams params);
}
