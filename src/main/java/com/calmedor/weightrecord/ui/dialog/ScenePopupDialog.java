package com.calmedor.weightrecord.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.bytedance.applog.tracker.Tracker;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.AppStoreCommentHelper;
import com.calmedor.weightrecord.db.DbHelper;

/**
 * The app-store rating popup shown after a moment of progress (the scene: 1-3 and 5 from the home
 * screen, 4 from the preferences). "Comment" opens the app's market page and is not offered
 * again; "later" only closes. Both are logged with the scene.
 */
public class ScenePopupDialog extends Dialog {

    private int sceneType;

    public ScenePopupDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_scene_popup);
        findViewById(R.id.tv_scene_comment).setOnClickListener(this::onComment);
        findViewById(R.id.tv_scene_later).setOnClickListener(v -> {
            Tracker.onClick(v);
            AppStoreCommentHelper.getInstance().uploadCommentLog("close", sceneType);
            dismiss();
        });
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void showPopup() {
        show();
    }

    private void onComment(View v) {
        Tracker.onClick(v);
        DbHelper.setCommentClicked();
        AppStoreCommentHelper.getInstance().uploadCommentLog("comment", sceneType);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
        } else {
            Toast.makeText(getContext(), R.string.appstore_guide_faile, Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }
}
