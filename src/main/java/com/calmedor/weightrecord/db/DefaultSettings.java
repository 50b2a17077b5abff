package com.calmedor.weightrecord.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.ui.skin.SkinBean;

/**
 * The device-wide settings store of the earlier app versions: the weight settings that
 * UserPreferences.initDefaultSetting moves into the user's SettingBean once, and a few home-screen
 * prompt flags. Unset values read as the app's defaults: recommendations on, kilograms, no
 * target weight, reminder at 07:30 (SettingBean.REMINDTIME_DEFAULT).
 */
public class DefaultSettings {

    private static final String FILE = "default_settings";
    private static final String KEY_OPEN_RECOMMEND = "open_recommend";
    private static final String KEY_WEIGHT_UNIT = "weight_unit";
    private static final String KEY_TARGET_WEIGHT = "target_weight";
    private static final String KEY_REMIND_HOUR = "remind_hour";
    private static final String KEY_REMIND_MINUTE = "remind_minute";
    private static final String KEY_RE_RECORD_SHOWN = "re_record_shown";
    private static final String KEY_TODAY_CARD_OPENED = "today_card_opened";
    private static final String KEY_SHOW_MINE_TIP = "show_mine_tip";
    private static final String KEY_SKIN = "skin";

    private static SharedPreferences getPreferences() {
        return MainApplication.mContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean isOpenRecommend() {
        return getPreferences().getBoolean(KEY_OPEN_RECOMMEND, true);
    }

    public static int getWeightUnit() {
        return getPreferences().getInt(KEY_WEIGHT_UNIT, EnumWeightUnit.UNIT_KG.getVal());
    }

    public static float getTargetWeight() {
        return getPreferences().getFloat(KEY_TARGET_WEIGHT, 0f);
    }

    public static int getRemindHour() {
        return getPreferences().getInt(KEY_REMIND_HOUR, 7);
    }

    public static int getRemindMinute() {
        return getPreferences().getInt(KEY_REMIND_MINUTE, 30);
    }

    /**
     * The "record again" prompt for a user who stopped recording was shown.
     */
    public static boolean isReRecordShown() {
        return getPreferences().getBoolean(KEY_RE_RECORD_SHOWN, false);
    }

    public static void setReRecordShown(boolean shown) {
        getPreferences().edit().putBoolean(KEY_RE_RECORD_SHOWN, shown).commit();
    }

    public static boolean isTodayCardOpened() {
        return getPreferences().getBoolean(KEY_TODAY_CARD_OPENED, false);
    }

    public static void setShowMineTip(boolean show) {
        getPreferences().edit().putBoolean(KEY_SHOW_MINE_TIP, show).commit();
    }

    /**
     * The chosen skin was stored (SkinManager.isSkinSet).
     */
    public static boolean hasSkin() {
        return getPreferences().contains(KEY_SKIN);
    }

    /**
     * The stored skin (as JSON), or the first built-in skin when none was stored.
     */
    public static SkinBean getSkin() {
        String json = getPreferences().getString(KEY_SKIN, null);
        return json == null ? new SkinBean() : JSON.parseObject(json, SkinBean.class);
    }

    public static void saveSkin(SkinBean skin) {
        getPreferences().edit().putString(KEY_SKIN, JSON.toJSONString(skin)).commit();
    }
}
