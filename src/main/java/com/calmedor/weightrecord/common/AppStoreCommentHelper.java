package com.calmedor.weightrecord.common;

import com.calmedor.weightrecord.common.bean.AppOnlineConfigResponse;
import com.calmedor.weightrecord.component.EventTracker;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.MmkvHelper;

import java.util.HashMap;
import java.util.Random;

/**
 * Decides whether the app-store rating popup (ScenePopupDialog) may show, and records what the
 * user did with it. The online config switches it on (openAppStoreComment == 1) and gives the
 * share of occasions that show it (openAppStoreCommentRate, 0..1; none given = every occasion).
 * It never shows again once the user went to the market to comment (DbHelper.setCommentClicked),
 * and at most once a day.
 */
public class AppStoreCommentHelper {

    private static final String COMMENT_CLICKED = "KEY_COMMENT_CLICKED";
    private static final String LAST_SHOW_DAY = "KEY_APP_STORE_COMMENT_DAY";

    private static final AppStoreCommentHelper INSTANCE = new AppStoreCommentHelper();

    private final Random random = new Random();

    public static AppStoreCommentHelper getInstance() {
        return INSTANCE;
    }

    /** True when the popup may show now; the day is then taken, so a second call today is false. */
    public boolean shouldShowAppStoreComment() {
        AppOnlineConfigResponse config = AppConfigManager.getInstance().getConfig();
        if (config == null || config.getOpenAppStoreComment() == null || config.getOpenAppStoreComment() != 1) {
            return false;
        }
        if (MmkvHelper.getBoolean(COMMENT_CLICKED)) {
            return false;
        }
        int today = DateUtils.getTodayStartUnix();
        if (MmkvHelper.getInt(LAST_SHOW_DAY) == today) {
            return false;
        }
        Float rate = config.getOpenAppStoreCommentRate();
        if (rate != null && random.nextFloat() >= rate) {
            return false;
        }
        MmkvHelper.putInt(LAST_SHOW_DAY, today);
        return true;
    }

    /**
     * Records an action on the rating entry ("show", "comment", "close") with the scene it came
     * from (1-5 the popup's scenes, 6 the settings entry).
     */
    public void uploadCommentLog(String action, int scene) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("action", action);
        properties.put("scene", String.valueOf(scene));
        EventTracker.onEvent("app_store_comment", properties);
    }
}
