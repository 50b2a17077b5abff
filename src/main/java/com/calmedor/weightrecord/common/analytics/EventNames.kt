/*
 * Holds the string constants that analytics calls pass to AppLog, both event names and the
 * property keys put into JSONObject payloads. They are const values in a companion object, so call
 * sites read them as EventNames.X without an instance. The strings are what gets reported, so
 * changing a value renames that event or key in the collected data, and later reports no longer
 * line up with earlier ones.
 */
package com.calmedor.weightrecord.common.analytics

// 事件名称管理类
class EventNames {
    /**
     * Values are matched as plain strings and no two here are the same; a new constant must keep
     * that rule, or two actions would count as one event.
     */
    companion object {
        const val AD_SRC = "ad_src" //广告来源
        const val XB_SEX = "xb_sex" //性别
        // 交互类
        const val SAVE_CLICK = "save_click" // 保存click
        /**
         * This value starts with a capital letter, as SIGN_IN's does, while most others are lower
         * case; the string is sent exactly as written, so callers should use the constant rather
         * than retype it.
         */
        const val SWITCH_DIET = "Switch_diet" // 切换记录模式
        const val FOOD_LIST = "food_list" // 食物列表
        const val SHIT_CLICK = "shit_click" // 排便打卡
        const val DRINK_CLICK = "drink_click" // 喝水打卡
        const val UPEARLY_CLICK = "upearly_click" // 早起打卡
        const val SLEEPEARLY_CLICK = "sleepearly_click" // 早睡打卡
        const val MENSTRUATION_CLICK = "menstruation_click" // 月经纪录
        const val DIET_BREAKFAST = "diet_breakfast" // 添加早餐
        const val DIET_LUNCH = "diet_lunch" // 添加午餐
        const val DIET_DINNER = "diet_dinner" // 添加正餐
        const val DIET_EXTRA_MEAL = "diet_extra_meal" // 加餐
        const val EXTRA_MEAL_SAVE = "extra_meal_save" // 加餐-保存
        const val DATA_CHART = "data_chart" // 数据图形化
        /**
         * AnalyticsTracker.reportPushSwitch sends this event; the pushswitch_open and
         * pushswitch_close keys it adds are literal strings there, not constants here.
         */
        const val PUSHSWITCH_CLICK = "pushswitch_click" // 推送开关

        // 录入保存
        const val WEIGHT_SAVE = "weight_save" // 录入体重保存
        const val EXERCISE_SAVE = "exercise_save" // 运动-保存
        const val RE_WEIGHT_SAVE = "re_weight_save" // 重新测量体重
        const val BREAKFAST_SAVE = "breakfast_save" // 早餐-保存
        const val LUNCH_SAVE = "lunch_save" // 午餐-保存
        const val DINNER_SAVE = "dinner_save" // 正餐-保存
        const val UPEARLY_SAVE = "upearly_save" // 早起打卡-保存
        const val SLEEPEARLY_SAVE = "sleepearly_save" // 早睡打卡-保存
        const val SHIT_SAVE = "shit_save" // 排便打卡-保存
        const val DRINKONCE_SAVE = "drinkonce_save" // 喝水打卡-保存
        const val DRINKALL_SAVE = "drinkall_save" // 喝水-满杯保存
        const val MENSTRUATION_SAVE = "menstruation_save" // 月经保存
        const val ENDMENSTRUATION_SAVE = "endmenstruation_save" // 结束月经-保存


        /**
         * Each weight unit has its own event rather than one event with a unit property, so
         * comparing unit choices means counting three event names.
         */
        const val RIGHTBAR_KG_CLICK = "rightbar_kg_click" // 右侧toolbar 公斤
        const val RIGHTBAR_BANG_CLICK = "rightbar_bang_click"  // 右侧toolbar 磅
        const val RIGHTBAR_JIN_CLICK = "rightbar_jin_click"  // 右侧toolbar 斤
        const val RIGHTBAR_TARGET_CLICK = "rightbar_target_click"  // 右侧toolbar 体重目标
        const val RIGHTBAR_QUIT_CLICK = "rightbar_quit_click"  // 右侧toolbar 退出

        /**
         * The _SUCCESS constants are separate events from the matching _CLICK ones, so a tap and a
         * completed save are counted apart, and a click without a success shows an abandoned
         * action.
         */
        const val XB_HOME_TAB_OVERVIEW_CLICK = "xb_home_tab_overview_click"  //记录页-概览点击
        const val XB_HOME_TAB_TREND_CLICK = "xb_home_tab_trend_click"  // 记录页-趋势点击
        const val XB_HOME_TAB_ADD_CLICK = "xb_home_tab_add_click"  // 记录页-添加点击
        const val XB_HOME_TAB_QA_CLICK = "xb_home_tab_qa_click"  // 记录页-问答点击
        const val XB_HOME_TAB_ADD_NOTODAY_SUCCESS = "xb_home_tab_add_notoday_success"  //记录页-非今日-添加成功
        const val XB_HOME_TAB_ADD_TODAY_SUCCESS = "xb_home_tab_add_today_success"  //记录页-今日-添加成功

        const val XB_HOME_HISTOGAM_ADD_NOTODAY_SUCCESS = "xb_home_histogam_add_notoday_success"  // 记录页-非今天直方图-添加成功
        const val XB_HOME_HISTOGAM_MODIFY_SUCCESS = "xb_home_histogam_modify_success"  // "记录页-非今天直方图-编辑成功"

        /**
         * The four trend ranges are four event names, not one event with a range property.
         */
        const val XB_TREND_WEEK_CLICK = "xb_trend_week_click" // 趋势-周点击
        const val XB_TREND_MONTH_CLICK = "xb_trend_month_click" // 趋势-月点击
        const val XB_TREND_YEAR_CLICK = "xb_trend_year_click" // 趋势-年点击
        const val XB_TREND_ALL_CLICK = "xb_trend_all_click" // 趋势-全部点击

        const val XB_ME_GOAL_CLICK = "xb_me_goal_click" // 趋势-去设置目标
        const val XB_ME_GOAL_CUSTOMIZE_CLICK = "xb_me_goal_customize_click" // 设置-目标-手动点击
        const val XB_ME_GOAL_CUSTOMIZE_SUCCESS = "xb_me_goal_customize_success" // 设置-目标-手动保存成功
        const val XB_ME_GOAL_AUTOMATIC_CLICK = "xb_me_goal_automatic_click" // 设置-目标-智体点击
        const val XB_ME_GOAL_AUTOMATIC_SUCCESS = "xb_me_goal_automatic_success" // 设置-目标-智体待更新人完善;id有值，保存成功
        const val XB_ME_GOAL_AUTMATIC_MODIFY_SUCEES = "xb_me_goal_autmatic_modify_sucees" // 设置-目标-已设置的智体修改点击





        // 展示类
        const val HOME_MINE_CLICK = "home_mine_click" // 进入-我
        const val HOME_TARGET_CLICK = "home_target_click" // 进入-体重目标
        const val HOME_INPUT_CLICK = "home_input_click" // 进入-输入体重
        const val HOME_MALL_CLICK = "home_mall_click" // 进入-商城
        const val HOME_BRIEFING_CLICK = "home_briefing_click" // 进入-体重简报
        const val HOME_DISPLAY = "home_display" // 引导页显示
        const val HOME_INPUT_SUCCESS = "home_input_success" // 输入体重成功
        const val HOME_WEEK_CLICK = "home_week_click" // 点击-周
        const val HOME_MONTH_CLICK = "home_month_click" // 点击-月
        const val HOME_MONTHLYTREND_DISPLAY = "home_monthlytrend_display" // 首页-近期月趋势-曝光
        const val HOME_WEEKLYTREND_DISPLAY = "home_weeklytrend_display" // 首页-近期周趋势-曝光
        const val HOME_COLUMNAR_CLICK = "home_columnar_click" // 点击柱状图
        const val HOME_COLUMNAR_LONGPRESS = "home_columnar_longpress" // 长按柱状图
        const val BRIEFING_CALENDAR_CLICK = "briefing_calendar_click" // 简报日历-点击
        const val CALENDAR_ENTER_CLICK = "calendar_enter_click" // 日历-点击进入
        const val BRIEFING_WEEK_CLICK = "briefing_week_click" // 简报-周
        const val BRIEFING_MONTH_CLICK = "briefing_month_click" // 简报-月
        const val BRIEFING_NINETY_CLICK = "briefing_ninety_click" // 简报-近90天

        const val LIKE_SAVE = "like_save" // 点赞-保存
        const val COMMENT_SAVE = "comment_save" // 评论-保存
        const val DANMAKU_SAVE = "danmaku_save" // 评论弹幕-保存
        const val DANMAKU_GUIDE_CLICK = "danmaku_guide_click" // 弹幕设置引导页-点击
        const val DANMAKU_SHOW = "danmaku_show" // 弹幕-曝光
        /**
         * AnalyticsTracker.reportDanmakuPlay sends this event with two properties keyed by
         * DANMAKU_PLAY_TIME and DANMAKU_PLAY_TYPE, so those two values are keys inside its
         * payload, not events of their own.
         */
        const val DANMAKU_PLAY = "danmaku_play" // 弹幕-播放
        /**
         * The time is put into the JSONObject as a Float, so a time of 2.5f arrives as the number
         * 2.5, not as text.
         */
        const val DANMAKU_PLAY_TIME = "danmaku_play_time" // 弹幕-播放时(浮点数)
        const val DANMAKU_PLAY_TYPE = "danmaku_play_type" // 弹幕-播放类型
        const val DANMAKU_PLAY_START = "danmaku_play_start" // 弹幕-开始播放

        //每日进入
        const val SHARE_CUT = "share_cut" // 分享截图
        const val SHARE_FULL = "share_full" // 全屏分享
        const val SHARE_TEXT = "share_text" // 文本分享
        const val SHARE_WEIGHT = "share_weight" // 我的体重页-分享
        // 首次进入
        const val SIGN_IN = "Sign_in" // 完成登录
        const val NEW_USER = "new_user" // 新增用户
        const val ABTEST_COMMON = "abtest_common" // abtest

        /**
         * The value is camelCase, unlike the snake_case strings around it, and is sent exactly as
         * spelled.
         */
        const val NICK_NAME = "nickName" //昵称

        // 开屏广告
        const val SPLASH_ACTIVITY_SHOW = "splash_activity_show"   //广告show
        const val SPLASH_ACTIVITY_CLICK = "splash_activity_click"  //广告click
        const val SPLASH_ACTIVITY_ESC = "splash_activity_esc"  //跳过
        const val SPLASH_ACTIVITY_CD = "splash_activity_cd" //倒计时
        const val SPLASH_ACTIVITY_USER_NOT_READY = "splash_activity_user_not_ready" //开屏时不用户不可用
        const val SPLASH_ACTIVITY_CONFIG_DEF = "splash_activity_config_def" //开屏时配置走默认
        /**
         * AnalyticsTracker.reportSplashError sends this event with one property whose key is
         * ERROR_CODE_STR.
         */
        const val SPLASH_ACTIVITY_ERROR = "splash_activity_error" //开屏error
        /**
         * This is a property key, not an event name; its value is "adType:errorCode".
         */
        const val ERROR_CODE_STR = "error_code_str"
    }
}
