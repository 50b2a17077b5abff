// Stand-in for CircleDialog (5.x, not served) com.mylhyl.circledialog.view.listener.OnCreateBodyViewListener:
// called once the custom body layout (Builder.setBodyView) is inflated, to wire its views.
package com.mylhyl.circledialog.view.listener;

import com.mylhyl.circledialog.CircleViewHolder;

public interface OnCreateBodyViewListener {
    void onCreateBodyView(CircleViewHolder viewHolder);
}
