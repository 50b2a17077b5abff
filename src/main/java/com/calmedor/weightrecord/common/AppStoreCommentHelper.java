package com.calmedor.weightrecord.common;

import com.calmedor.weightrecord.component.EventTracker;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.MmkvHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Decides when the app-store rating popup (ScenePopupDialog) may appear, and logs what the user
 * did with a rating entry (action "comment" or "close", and the scene it came from; 6 is the
 * settings row).
 */
public class AppStoreCommentHelper {

    /** Set by DbHelper.setCommentClicked once the user went to the market to comment. */
    private static final String KEY_COMMENT_CLICKED = "KEY_COMMENT_CLICKED";
    private static final String KEY_SHOWN_DATE = "KEY_APP_STORE_COMMENT_DATE";

    private static AppStoreCommentHelper instance;

    public static synchronized AppStoreCommentHelper getInstance() {
        if (instance == null) {
            instance = new AppStoreCommentHelper();
        }
        return instance;
    }

    /**
     * Never again once the user commented, otherwise at most once a day: a true answer marks
     * today as used.
     */
    public boolean shouldShowAppStoreComment() {
        if (MmkvHelper.getBoolean(KEY_COMMENT_CLICKED)) {
            return false;
        }
        int today = DateUtils.toDateNum(new Date());
        if (MmkvHelper.getInt(KEY_SHOWN_DATE, 0) == today) {
            return false;
        }
        MmkvHelper.putInt(KEY_SHOWN_DATE, today);
        return true;
    }

    public void uploadCommentLog(String action, int scene) {
        Map<String, String> properties = new HashMap<>();
        properties.put("action", action);
        properties.put("scene", String.valueOf(scene));
        EventTracker.onEvent("app_store_comment", properties);
    }
}
