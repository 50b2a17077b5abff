// Stand-in for CircleDialog (5.x, not served) com.mylhyl.circledialog.CircleViewHolder: the inflated custom body
// of a dialog, with a cached findViewById.
package com.mylhyl.circledialog;

import android.util.SparseArray;
import android.view.View;

public class CircleViewHolder {
    private final View dialogView;
    private final SparseArray<View> views = new SparseArray<>();

    public CircleViewHolder(View dialogView) {
        this.dialogView = dialogView;
    }

    public View getDialogView() {
        return dialogView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = dialogView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
