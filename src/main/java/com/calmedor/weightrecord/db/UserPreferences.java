/*
 * Stores small app and per-user values in one private SharedPreferences file. Each static accessor
 * opens the file, edits one or two keys and commits synchronously. User settings are kept as a
 * fastjson string under userSettingKey plus the user id and mirrored in UserSession, which
 * getUserSetting consults first, so saves must go through saveUserSetting to keep both copies
 * equal. Menstruation values pair a stored key with a forecast key, and their setters also push
 * the new value into HabitDataManager. Several keys take the current user id as a suffix, while
 * the rest are shared by every user on the device.
 */
package com.calmedor.weightrecord.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ly.fastdevelop.utils.NumberUtils;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.bean.AppOnlineConfigResponse;
import com.calmedor.weightrecord.common.bean.HabitBean;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.habit.HabitDataManager;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.StringUtils;

import java.util.List;

/**
 * Holds only static members and no state of its own; every value lives in the preferences file, in
 * UserSession or in HabitDataManager.
 */
public class UserPreferences {

    // 保存value的key 固定值不能修改。不然有问题
    public static final String userSettingKey = "user_setting";                      // 用户sharePreference  key
    public static final String moveUserSettingKey = "ismove_user_setting";           // 迁移旧数据 userSetting
    public static final String historyDialogGuideKey = "show_history_dialog_guide";   // 打卡数据Dialog指引 key
    public static final String foodSearchHistoryKey = "food_search_history";         // 食物搜索历史记录key
    public static final String exerciseSearchHistoryKey = "exercise_search_history"; // 运动搜索历史记录key
    public static final String foodSearchHistoryV1Key = "food_search_history_v1";         // 食物搜索历史记录key v1
    public static final String exerciseSearchHistoryV1Key = "exercise_search_history_v1"; // 运动搜索历史记录key v1
    public static final String signEmojiTipsKey = "show_sign_emoji_tips";            // Sign表情tips key
    public static final String signCompleteDialogKey = "show_sign_complete_dialog";  // Sign完成Dialog key
    public static final String signSearchFoodTipKey = "show_sign_search_food_tip";            // Sign搜索食物tip key
    public static final String chartDateRadioKey = "user_chart_date_radio";          // 图表日期选择 key
    public static final String chartLineTypeKey = "user_chart_line_type";            // 图表折线选择 key
    public static final String chartScaleTypeKey = "user_chart_scale_type";          // 图表比例选择 key
    public static final String chartLineTagKey = "user_chart_line_tag";              // 图表线是否展示 key
    public static final String userAgreeKey = "user_agree";                          // 是否同意隐私政策
    public static final String userAgreePrivateKey = "user_agree_private";            // 是否同意用户协议
    public static final String mondayAnimTimeKey = "user_show_monday_anim_time";
    public static final String signTimeV0Key = "user_get_sign_time_v0";
    public static final String weightTimeKey = "user_get_weight_time";               // 获取最新体重时间
    public static final String needTransferSignKey = "user_need_transfer_sign";
    public static final String onlineConfigKey = "app_online_config";                // 在线配置
    public static final String habitListKey = "user_get_habit_list";                 // 获取习惯列表

    // 习惯相关的key
    public static final String openHabitKey = "user_open_habit";                           // 是否打开习惯 key

    /**
     * Same string as openHabitKey, but it is only used with the user id appended. The per-user
     * boolean of saveOpenHabit and the shared int of saveOpenHabitSize therefore sit under
     * different keys.
     */
    public static final String openHabitAliasKey = "user_open_habit";                              // 是否打开习惯别名

    // 经期
    public static final String menstruationForecastKey = "user_menstruation_forecast";       // 经期预测是否开启
    public static final String menstruationForecastCycleKey = "user_menstruation_forecast_cycle";   // 经期周期预测修改值
    public static final String menstruationForecastDayKey = "user_menstruation_forecast_day";     // 经期天数预测修改值
    public static final String menstruationCycleKey = "user_menstruation_cycle";        // 经期周期
    public static final String menstruationDayKey = "user_menstruation_day";          // 经期天数

    //设置提醒时间
    public static final String notificationTimeKey="app_notificition";

    public static final String cardCheckDateKey = "user_card_check_date";
    public static final String lastOpenDateNumKey = "user_last_open_date_num";
    public static final String selectedItemIdKey = "user_selected_item_id";
    public static final String selectedItemIndexKey = "user_selected_item_index";
    public static final String firstLoginKey = "user_first_login";
    public static final String habitSyncedKey = "user_habit_synced";

    /**
     * 保存周一动画显示时间
     *
     * @param weight
     */
    public static void saveMondayAnimTime(int weight) {
        // commit writes on the calling thread, so the value is on disk when this returns; every
        // setter below follows the same edit, put and commit pattern.
        Editor editor = getPreferences().edit();
        editor.putInt(mondayAnimTimeKey, weight);
        editor.commit();
    }

    /**
     * 保存在线配置的json数据
     */
    public static void saveOnlineConfig(AppOnlineConfigResponse appOnlineConfigResponse) {
        Editor editor = getPreferences().edit();
        // Replaces any earlier config with the fastjson text of the whole response;
        // getOnlineConfig parses it back into the same class.
        editor.putString(onlineConfigKey, JSON.toJSONString(appOnlineConfigResponse));
        editor.commit();
    }

    /**
     * 获取在线配置，没有保存过时返回null
     *
     * @return
     */
    public static AppOnlineConfigResponse getOnlineConfig() {
        String str = getPreferences().getString(onlineConfigKey, null);
        // A missing key (null default) and an empty string both return null, so callers must
        // handle null rather than expect an empty config.
        if (StringUtils.isNotEmpty(str)) {
            return JSON.parseObject(str, AppOnlineConfigResponse.class);
        }
        return null;
    }

    /**
     * 保存通知时间
     *
     * @param weight
     */
    public static void saveNotificationTime(Long  weight ) {
        Editor editor = getPreferences().edit();
        // putLong takes a primitive, so weight must not be null: unboxing null throws
        // NullPointerException before anything is written.
        editor.putLong(notificationTimeKey, weight);
       editor.commit(); }

       public static Long getNotificationTime(){
    // Returns 0 when no time was saved; the primitive result is boxed to Long, so this never
    // returns null.
    return getPreferences().getLong(notificationTimeKey,0);
    }

    public static int getMondayAnimTime() {//显示时间

        return getPreferences().getInt(mondayAnimTimeKey, 0);
    }



    /**
     * 获取本地sp
     *
     * @return
     */
    public static SharedPreferences getPreferences() {
        // Every accessor goes through this method, so all keys share the file named
        // SURFACEPREFERENCE; MainApplication.mContext must be set before the first call.
        return MainApplication.mContext.getSharedPreferences("SURFACEPREFERENCE", Context.MODE_PRIVATE);
    }

    /**
     * 保存获取最新体重的时间
     *
     * @param weight
     */
    public static void saveWeightTime(int weight) {
        Editor editor = getPreferences().edit();
        editor.putInt(weightTimeKey, weight);
        editor.commit();
    }

    /**
     * 是否需要转移打卡历史数据
     * @return 0 不需要 1 需要
     */
    public static int getNeedTransferSign() {
        // A missing key reads as 1, so a transfer is reported as needed until
        // clearNeedTransferSign stores 0; nothing in this class sets it back to 1.
        return getPreferences().getInt(needTransferSignKey, 1);
    }

    /**
     * 清除需要转移打卡历史数据
     */
    public static void clearNeedTransferSign() {
        Editor editor = getPreferences().edit();
        editor.putInt(needTransferSignKey, 0);
        editor.commit();
    }


    /**
     * 保存获取打卡的时间
     *
     * @param weight
     */
    public static void saveSignTimeV0(int weight) {
        Editor editor = getPreferences().edit();
        editor.putInt(signTimeV0Key, weight);
        editor.commit();
    }

    /**
     * 获取获取打卡的时间
     *
     * @return
     */
    public static int getSignTimeV0() {
        // A missing key reads as 0, as it also does for getWeightTime and getMondayAnimTime.
        return getPreferences().getInt(signTimeV0Key, 0);
    }

    /**
     * 获取最新体重的时间
     *
     * @return
     */
    public static int getWeightTime() {
        return getPreferences().getInt(weightTimeKey, 0);
    }



    /**
     * 获取用户设置，优先取内存中的设置
     *
     * @return
     */
    public static SettingBean getUserSetting(int id) {
        // The session copy wins: when UserSession already holds settings they are returned as they
        // are, and id is only used when the session has none.
        SettingBean settingBean = UserSession.getInstance().getSettings();
        if (settingBean == null) {
            String setStr = getPreferences().getString(userSettingKey + id, "");
            // An empty or missing string yields a new default SettingBean that is not placed in
            // the session, so the next call reads the file again.
            if (TextUtils.isEmpty(setStr)) {
                return new SettingBean();
            }
            settingBean = JSON.parseObject(setStr, SettingBean.class);
            // Caches the parsed settings so later calls skip both the file read and the JSON
            // parse.
            UserSession.getInstance().setSettings(settingBean);
        }
        return settingBean;

    }

    /**
     * 保存本地用户文件 保存value的key 固定值不能修改。不然有问题
     *
     * @param setting
     */
    public static void saveUserSetting(SettingBean setting, int id) {
        String setStr = JSON.toJSONString(setting);
        Editor editor = getPreferences().edit();
        editor.putString(userSettingKey + id, setStr);
        editor.commit();
        // The file is written first and the session updated after, so getUserSetting returns this
        // same object on later calls without reading the file.
        UserSession.getInstance().setSettings(setting);
    }


    /**
     * 保存习惯列表
     *
     * @param saveHabitJson
     */
    public static void saveHabitList(String saveHabitJson) {
        Editor editor = getPreferences().edit();
        editor.putString(habitListKey, saveHabitJson);
        editor.commit();
    }

    /**
     * 获取保存的习惯列表
     */
    public static List<HabitBean> getHabitList() {
        // Returns null, not an empty list, when nothing was saved; a stored string is parsed by
        // fastjson as a JSON array of HabitBean.
        String str = getPreferences().getString(habitListKey, "");
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return JSON.parseArray(str, HabitBean.class);
    }

    /**
     * 判断是否打开过习惯
     *
     * @return
     */
    public static int getOpenHabit() {
        // Reads the int that saveOpenHabitSize writes under the bare key, defaulting to 0; the
        // per-user boolean read by isOpenHabit is a separate entry.
        return getPreferences().getInt(openHabitKey, 0);
    }

    /**
     * 保存用户是否打开过习惯
     *
     * @param isSyno
     */
    public static void saveOpenHabit(boolean isSyno) {
        Editor editor = getPreferences().edit();
        // The user id suffix keeps one flag per user: with id 42 the key becomes
        // user_open_habit42.
        editor.putBoolean(openHabitAliasKey + UserSession.getInstance().getUserId(), isSyno);
        editor.commit();
    }

    /**
     * 保存用户是否打开过习惯
     *
     * @param size
     */
    public static void saveOpenHabitSize(int size) {
        Editor editor = getPreferences().edit();
        editor.putInt(openHabitKey, size);
        editor.commit();
    }

    /**
     * 判断当前用户是否打开过习惯
     * <p>
     *
     * @return true 打开过  false：没打开过
     */
    public static boolean isOpenHabit() {
        return getPreferences().getBoolean(openHabitAliasKey + UserSession.getInstance().getUserId(), false);
    }

    /**
     * 判断是否打开过历史打卡弹窗指引 （打开过就不会显示）
     * <p>
     *
     * @return true 打开过  false：没打开过
     */
    public static boolean isHistoryDialogGuide() {
        // Per-user key with a false default, so each user sees the guide until
        // saveHistoryDialogGuide(true) runs under that user's id.
        return getPreferences().getBoolean(historyDialogGuideKey + UserSession.getInstance().getUserId(), false);
    }

    /**
     * 保存是否显示过历史打卡弹窗指引 状态
     *
     * @param isShow
     */
    public static void saveHistoryDialogGuide(boolean isShow) {
        Editor editor = getPreferences().edit();
        editor.putBoolean(historyDialogGuideKey + UserSession.getInstance().getUserId() , isShow);
        editor.commit();
    }

    /**
     * 从本地读取用户设置并存入内存
     *
     * @return
     */
    public static SettingBean loadUserSetting(int id) {
        // Unlike getUserSetting, this always reads the file and replaces the session settings. The
        // exception is when nothing is stored: it then returns a default SettingBean and leaves
        // the session as it was.
        String setStr = getPreferences().getString(userSettingKey + id, "");
        SettingBean settingBean;
        if (TextUtils.isEmpty(setStr)) {
            return new SettingBean();
        }
        settingBean = JSON.parseObject(setStr, SettingBean.class);
        UserSession.getInstance().setSettings(settingBean);

        return settingBean;
    }


    public static boolean isMoveUserSetting() {
        // False until saveMoveUserSetting(true), which initDefaultSetting calls after writing the
        // defaults.
        return getPreferences().getBoolean(moveUserSettingKey, false);
    }

    public static void saveMoveUserSetting(boolean isMove) {
        Editor editor = getPreferences().edit();
        editor.putBoolean(moveUserSettingKey, isMove);
        editor.commit();
    }

    public static String getFoodSearchHistory() {
        // Returns the stored string as it is, or an empty string. The V1 keys are separate
        // entries, so the two generations of search history never overwrite each other.
        return getPreferences().getString(foodSearchHistoryKey, "");
    }

    public static void saveFoodSearchHistory(String foodSearchHistory) {
        Editor editor = getPreferences().edit();
        editor.putString(foodSearchHistoryKey, foodSearchHistory);
        editor.commit();
    }

    public static String getExerciseSearchHistory() {
        return getPreferences().getString(exerciseSearchHistoryKey, "");
    }

    public static void saveExerciseSearchHistory(String exerciseSearchHistory) {
        Editor editor = getPreferences().edit();
        editor.putString(exerciseSearchHistoryKey, exerciseSearchHistory);
        editor.commit();

    }

    /**
     * 获取搜索食物历史
     * @return
     */
    public static String getFoodSearchHistoryV1() {
        return getPreferences().getString(foodSearchHistoryV1Key, "");
    }

    /**
     * 保存搜索食物历史
     * @param foodSearchHistory
     */
    public static void saveFoodSearchHistoryV1(String foodSearchHistory) {
        Editor editor = getPreferences().edit();
        editor.putString(foodSearchHistoryV1Key, foodSearchHistory);
        editor.commit();
    }

    /**
     * 获取搜索运动历史
     * @return
     */
    public static String getExerciseSearchHistoryV1() {
        return getPreferences().getString(exerciseSearchHistoryV1Key, "");
    }

    /**
     * 保存搜索运动历史
     * @param exerciseSearchHistory
     */
    public static void saveExerciseSearchHistoryV1(String exerciseSearchHistory) {
        Editor editor = getPreferences().edit();
        editor.putString(exerciseSearchHistoryV1Key, exerciseSearchHistory);
        editor.commit();
    }

    /**
     * 是否显示过签到emoji表情的tips 状态
     *
     * @return
     */
    public static boolean isShowSignEmojiTips() {
        // Defaults to false, so the tip counts as not yet shown until saveSignEmojiTips(true) is
        // called.
        return getPreferences().getBoolean(signEmojiTipsKey, false);
    }

    /**
     * 保存是否显示过签到emoji表情的tips 状态
     *
     * @param isShow 是否显示过
     */
    public static void saveSignEmojiTips(boolean isShow) {
        Editor editor = getPreferences().edit();
        editor.putBoolean(signEmojiTipsKey, isShow);
        editor.commit();
    }

    /**
     * 显示签到完成的Dialog 状态
     *
     * @return
     */
    public static int getSignCompleteDialog() {
        // Stored as an int rather than a flag and 0 when never saved; what other values mean is up
        // to the callers.
        return getPreferences().getInt(signCompleteDialogKey, 0);
    }

    /**
     * 保存签到完成的Dialog状态
     *
     * @param size
     */
    public static void saveSignCompleteDialog(int size) {
        Editor editor = getPreferences().edit();
        editor.putInt(signCompleteDialogKey, size);
        editor.commit();
    }

    /**
     * 显示推荐食物的TIP
     *
     * @return
     */
    public static int getSignSearchFoodTip() {
        return getPreferences().getInt(signSearchFoodTipKey, 0);
    }

    /**
     * 保存推荐食物的TIP
     *
     * @param size
     */
    public static void saveSignSearchFoodTip(int size) {
        Editor editor = getPreferences().edit();
        editor.putInt(signSearchFoodTipKey, size);
        editor.commit();
    }

    /**
     * 获取图标时间段
     *
     * @return
     */
    public static int getChartDateRadio() {
        // All four chart getters default to 0 when nothing was saved, so 0 is the option a new
        // user gets for each.
        return getPreferences().getInt(chartDateRadioKey, 0);
    }

    /**
     * 保存图标时间段值
     *
     * @param size
     */
    public static void saveChartDateRadio(int size) {
        Editor editor = getPreferences().edit();
        editor.putInt(chartDateRadioKey, size);
        editor.commit();
    }

    /**
     * 获取图标纵坐标缩放比例
     *
     * @return
     */
    public static int getChartScaleType() {
        return getPreferences().getInt(chartScaleTypeKey, 0);
    }

    /**
     * 保存图标纵坐标缩放比例值
     *
     * @param size
     */
    public static void saveChartScaleType(int size) {
        Editor editor = getPreferences().edit();
        editor.putInt(chartScaleTypeKey, size);
        editor.commit();
    }

    /**
     * 获取图线类型
     *
     * @return
     */
    public static int getChartLineType() {
        return getPreferences().getInt(chartLineTypeKey, 0);
    }

    /**
     * 保存图线类型
     *
     * @param size
     */
    public static void saveChartLineType(int size) {
        Editor editor = getPreferences().edit();
        editor.putInt(chartLineTypeKey, size);
        editor.commit();
    }

    public static boolean isUserAgree() {
        // Defaults to true, so agreement is assumed until clearUserAgree writes false; nothing in
        // this class writes true again.
        return getPreferences().getBoolean(userAgreeKey, true);
    }

    public static void clearUserAgree() {
        Editor editor = getPreferences().edit();
        editor.putBoolean(userAgreeKey, false);
        editor.commit();
    }

    public static boolean isUserAgreePrivate() {
        // Defaults to false and only saveUserAgreePrivate turns it on; this class has no setter
        // that turns it back to false.
        return getPreferences().getBoolean(userAgreePrivateKey, false);
    }

    public static void saveUserAgreePrivate() {
        Editor editor = getPreferences().edit();
        editor.putBoolean(userAgreePrivateKey, true);
        editor.commit();
    }

    /**
     * 默认推荐体重信息设置
     */
    public static void initDefaultSetting() {
        // The moveUserSettingKey flag is shared rather than per user, so only the user in session
        // at the first call receives these defaults.
        if (!UserPreferences.isMoveUserSetting()) {
            SettingBean settingBean = new SettingBean();
            settingBean.setTargetType(1);
            settingBean.setOpenRecommend(DefaultSettings.isOpenRecommend());
            settingBean.setOpenRecommendSMA(1);
            settingBean.setWeightUnit(DefaultSettings.getWeightUnit());
            settingBean.setTargetWeight(DefaultSettings.getTargetWeight());
            settingBean.setRemindTime(DateUtils.formatCompactTime(DefaultSettings.getRemindHour(), DefaultSettings.getRemindMinute()));

            // The defaults are saved before the flag. If the flag write does not happen, the
            // defaults are simply written again on the next call.
            saveUserSetting(settingBean,UserSession.getInstance().getUserId());
            UserPreferences.saveMoveUserSetting(true);
        }
    }

    public static void saveMenstruationForecast(boolean forecast) {
        Editor editor = getPreferences().edit();
        editor.putBoolean(menstruationForecastKey, forecast);
        editor.commit();
        // Mirrors the value into HabitDataManager after the commit so its in-memory value matches
        // the file without a reread.
        HabitDataManager.getInstance().setMenstruationForecast(forecast);
    }

    public static boolean isMenstruationForecast() {
        // Forecast counts as on when it was never set.
        return getPreferences().getBoolean(menstruationForecastKey, true);
    }

    public static void saveMenstruationForecastCycle(int forecast) {
        Editor editor = getPreferences().edit();
        editor.putInt(menstruationForecastCycleKey, forecast);
        editor.commit();
        // Only the forecast cycle changes here; the stored cycle keeps its value.
        HabitDataManager.getInstance().setMenstruationForecastCycle(forecast);
    }

    public static int getForecastMenstruationCycle() {
        int defaultValue = getStoredMenstruationCycle();
        // Falls back to the stored cycle, which in turn falls back to -1, so with nothing saved
        // this returns -1.
        return getPreferences().getInt(menstruationForecastCycleKey, defaultValue);
    }

    public static void saveMenstruationForecastDay(int forecast) {
        Editor editor = getPreferences().edit();
        editor.putInt(menstruationForecastDayKey, forecast);
        editor.commit();
        // The stored day keeps its value, so getMenstruationDay returns this number only while
        // forecast is on.
        HabitDataManager.getInstance().setMenstruationForecastDay(forecast);
    }

    public static int getForecastMenstruationDay() {
        int defaultValue = getStoredMenstruationDay();
        return getPreferences().getInt(menstruationForecastDayKey, defaultValue);
    }

    public static void saveMenstruationCycle(int cycle) {
        Editor editor = getPreferences().edit();
        // 保存经期周期变更 同时保存经期周期预测值
        editor.putInt(menstruationCycleKey, cycle);
        // Both keys go into one commit, so saving a real cycle resets the forecast to it. For
        // example, saveMenstruationCycle(28) then saveMenstruationForecastCycle(30) makes
        // getMenstruationCycle return 30 with forecast on and 28 with it off.
        editor.putInt(menstruationForecastCycleKey, cycle);
        editor.commit();
        // 经期周期变更时直接刷新内存 同时修改预测值
        HabitDataManager.getInstance().setMenstruationCycle(cycle);
        HabitDataManager.getInstance().setMenstruationForecastCycle(cycle);
    }

    public static int getStoredMenstruationCycle() {
        // 真实保存值
        return getPreferences().getInt(menstruationCycleKey, -1);
    }

    public static int getMenstruationCycle() {
        // 根据是否打开预测返回预测周期或真实周期
        if (isMenstruationForecast()) {
            return getForecastMenstruationCycle();
        }
        return getStoredMenstruationCycle();
    }

    public static void saveMenstruationDay(int day) {
        Editor editor = getPreferences().edit();
        // 保存经期天数变更 同时保存经期天数预测值
        editor.putInt(menstruationDayKey, day);
        // Same pairing as saveMenstruationCycle: the day count and its forecast are written
        // together, so any earlier forecast-day edit is discarded.
        editor.putInt(menstruationForecastDayKey, day);
        editor.commit();
        // 经期天数变更时直接刷新内存 同时修改预测值
        HabitDataManager.getInstance().setMenstruationDay(day);
        HabitDataManager.getInstance().setMenstruationForecastDay(day);
    }

    public static int getStoredMenstruationDay() {
        // 真实保存值
        return getPreferences().getInt(menstruationDayKey, -1);
    }

    public static int getMenstruationDay() {
        // 根据是否打开预测返回预测天数或真实天数
        if (isMenstruationForecast()) {
            return getForecastMenstruationDay();
        }
        return getStoredMenstruationDay();
    }

    public static int getCachedWeightUnit() {
        // A session value of -1 triggers a load. The result of getUserSetting, which reads the
        // file when the session is empty, is stored back into the session, and the unit is then
        // read from the session again.
        if (UserSession.getInstance().getWeightUnit2() == -1) {
            SettingBean settingBean = getUserSetting(UserSession.getInstance().getUserId());
            UserSession.getInstance().setSettings(settingBean);
        }
        return UserSession.getInstance().getWeightUnit2();
    }

    public static int getCachedDecimalLength() {
        // Same reload as getCachedWeightUnit, applied to the decimal length.
        if (UserSession.getInstance().getDecimalLength2() == -1) {
            SettingBean settingBean = getUserSetting(UserSession.getInstance().getUserId());
            UserSession.getInstance().setSettings(settingBean);
        }
        return UserSession.getInstance().getDecimalLength2();
    }

    public static float getTargetWeight() {
        // Goes through getUserSetting, so it yields the default SettingBean's target weight when
        // nothing is saved.
        return getUserSetting(UserSession.getInstance().getUserId()).getTargetWeight();
    }

    public static String getRemindTimeText() {
        // Reads the session settings directly instead of through getUserSetting, so the settings
        // must already be loaded into UserSession.
        String remindTime = UserSession.getInstance().getSettings().getRemindTime();
        return DensityUtils.formatRemindTime(remindTime);
    }

    public static String getRemindTime2() {
        return getUserSetting(UserSession.getInstance().getUserId()).getRemindTime();
    }

    public static int getRemindHour() {
        // 提醒时间无效时使用默认的073000
        String remindTime = UserSession.getInstance().getSettings().getRemindTime();
        // Empty, too short or literal "null" strings fall back to 073000; requiring at least 4
        // characters keeps both substrings in range.
        if(TextUtils.isEmpty(remindTime)||remindTime.length()<4||remindTime.equals("null")){
            remindTime="073000";
        }
        // The first two characters are the hour: "073000" gives Integer.valueOf("07") = 7.
        return Integer.valueOf(remindTime.substring(0, 2));

    }

    public static int getRemindMinute() {
        String remindTime = UserSession.getInstance().getSettings().getRemindTime();
        if(TextUtils.isEmpty(remindTime)||remindTime.length()<4||remindTime.equals("null")){
            remindTime="073000";
        }
        // Characters three and four are the minute: "073000" gives "30".
        return NumberUtils.toInt(remindTime.substring(2, 4),0);
    }

    /**
     * The weight reminder switch; SettingBean keeps it as openRecommend.
     */
    public static boolean isRemindEnabled() {
        return getUserSetting(UserSession.getInstance().getUserId()).isOpenRecommend();
    }

    public static SettingBean getSettingBean(int id) {
        return getUserSetting(id);
    }

    public static int getWeightUnit() {
        return getUserSetting(UserSession.getInstance().getUserId()).getWeightUnit();
    }

    public static int getUnit() {
        return getWeightUnit();
    }

    public static int getWeightDecimal() {
        // Reads the decimal length from the settings object without the -1 session check that
        // getCachedDecimalLength performs.
        return getUserSetting(UserSession.getInstance().getUserId()).getDecimalLength();
    }

    public static int getOpenHabitCount() {
        return getOpenHabit();
    }

    public static boolean isPrivacyAgreed() {
        return isUserAgreePrivate();
    }

    public static void markPrivacyAgreed() {
        saveUserAgreePrivate();
    }

    public static void setLastWeightSyncTime(int time) {
        saveWeightTime(time);
    }

    /**
     * The date (yyyyMMdd) on which the "day complete" dialog was last shown.
     */
    public static int getCardCheckDate() {
        return getPreferences().getInt(cardCheckDateKey, 0);
    }

    public static void setCardCheckDate(int dateNum) {
        getPreferences().edit().putInt(cardCheckDateKey, dateNum).commit();
    }

    public static void setLastOpenDateNum(int dateNum) {
        getPreferences().edit().putInt(lastOpenDateNumKey, dateNum).commit();
    }

    public static void setSelectedItemId(int id) {
        getPreferences().edit().putInt(selectedItemIdKey, id).commit();
    }

    public static void setSelectedItemIndex(int index) {
        getPreferences().edit().putInt(selectedItemIndexKey, index).commit();
    }

    public static void setFirstLogin(boolean firstLogin) {
        getPreferences().edit().putBoolean(firstLoginKey, firstLogin).commit();
    }

    public static void setHabitSynced(boolean synced) {
        getPreferences().edit().putBoolean(habitSyncedKey, synced).commit();
    }

}
