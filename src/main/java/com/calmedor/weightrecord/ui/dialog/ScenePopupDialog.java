package com.calmedor.weightrecord.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.AppStoreCommentHelper;
import com.calmedor.weightrecord.db.DbHelper;
import com.calmedor.weightrecord.util.AppInstallUtils;

/**
 * The app-store rating invitation shown after a moment of progress (callers check
 * AppStoreCommentHelper first). The scene says which moment: 1 dinner recorded, 2 lunch
 * recorded, 3 the day's check after a record, 4 preferences changed, 5 back on home after a
 * record. "Rate" marks the comment as done and opens the market; both buttons are recorded
 * with the scene.
 */
public class ScenePopupDialog extends Dialog {

    private int sceneType;

    public ScenePopupDialog(Context context) {
        super(context);
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    /** Shows the popup unless its activity is going away. */
    public void showPopup() {
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        show();
        AppStoreCommentHelper.getInstance().uploadCommentLog("show", sceneType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_scene_popup);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((TextView) findViewById(R.id.scene_message)).setText(messageFor(sceneType));
        findViewById(R.id.scene_comment).setOnClickListener(v -> {
            Tracker.onClick(v);
            DbHelper.setCommentClicked();
            AppStoreCommentHelper.getInstance().uploadCommentLog("comment", sceneType);
            AppInstallUtils.openAppMarket(getContext());
            dismiss();
        });
        findViewById(R.id.scene_close).setOnClickListener(v -> {
            Tracker.onClick(v);
            AppStoreCommentHelper.getInstance().uploadCommentLog("close", sceneType);
            dismiss();
        });
    }

    private static int messageFor(int sceneType) {
        switch (sceneType) {
            case 1:
                return R.string.scene_popup_dinner;
            case 2:
                return R.string.scene_popup_lunch;
            case 3:
                return R.string.scene_popup_day;
            case 4:
                return R.string.scene_popup_preference;
            default:
                return R.string.scene_popup_home;
        }
    }
}
