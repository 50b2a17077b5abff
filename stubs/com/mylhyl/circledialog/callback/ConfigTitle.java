// Stand-in for CircleDialog (5.x, not served) com.mylhyl.circledialog.callback.ConfigTitle: changes TitleParams.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.TitleParams;

public interface ConfigTitle {
    void onConfig(TitleParams params);
}
