package com.calmedor.weightrecord.common;

import android.view.View;

import com.calmedor.weightrecord.common.bean.DanmuResponse;
import com.calmedor.weightrecord.common.bean.ExerciseDetail;
import com.calmedor.weightrecord.common.bean.ExerciseUnit;
import com.calmedor.weightrecord.common.bean.UnitDto;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.table.TempFoodDetail;

/**
 * The app's EventBus event classes, nested so that one import serves the whole app. Each event
 * carries only what its subscribers read; the empty ones are plain signals.
 */
public class EventModels {

    /** Account state changes by status code, e.g. 4 after logout, 5 user info changed. */
    public static class ProcessStatusEvent {
        private final int status;

        public ProcessStatusEvent(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * Login progress by status code, posted by LoginManager. The data is the user for 2 and the
     * number of changed weight rows for 6.
     */
    public static class UserStatusEvent {
        private final int status;
        private Object data;

        public UserStatusEvent(int status) {
            this.status = status;
        }

        public UserStatusEvent(int status, Object data) {
            this.status = status;
            this.data = data;
        }

        public int getStatus() {
            return status;
        }

        public void setData(Object data) {
            this.data = data;
        }

        /** The number of rows the weight sync changed, 0 when the event carries no count. */
        public int getChangeRow() {
            return data instanceof Integer ? (Integer) data : 0;
        }
    }

    /** Diet plan state: 1 plans to reload, 2 plan changed. */
    public static class StatusEvent {
        private final int status;

        public StatusEvent(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /** Diet status for the home list: 2 and 3 refresh the shown day. */
    public static class DietStatusEvent {
        private final int status;

        public DietStatusEvent(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /** A body girth record was saved (with its time, animated) or the list changed (no time). */
    public static class TimedAnimEvent {
        private final long createTime;
        private final boolean showAnim;

        public TimedAnimEvent() {
            this.createTime = 0;
            this.showAnim = false;
        }

        public TimedAnimEvent(long createTime) {
            this.createTime = createTime;
            this.showAnim = true;
        }

        public boolean isShowAnim() {
            return showAnim;
        }
    }

    /** A sign save that may show the saved tip. */
    public static class AnimEvent {
        private final boolean showAnim;

        public AnimEvent(boolean showAnim) {
            this.showAnim = showAnim;
        }

        public boolean isShowAnim() {
            return showAnim;
        }
    }

    /** A contrast photo was added: its time and image. */
    public static class ContrastPhotoEvent {
        private final long createTime;
        private final String contrastPhoto;

        public ContrastPhotoEvent(long createTime, String contrastPhoto) {
            this.createTime = createTime;
            this.contrastPhoto = contrastPhoto;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getContrastPhoto() {
            return contrastPhoto;
        }
    }

    /** Shows or hides the "back to today" state of the home tab. */
    public static class ShowEvent {
        private final boolean show;

        public ShowEvent(boolean show) {
            this.show = show;
        }

        public boolean isShow() {
            return show;
        }
    }

    /** A habit record of a type was deleted or changed. Every poster sends TYPE_MENSTRUATION. */
    public static class DeleteTypeEvent {
        public static final int TYPE_ONE = 1;
        public static final int TYPE_MENSTRUATION = 2;
        private final int type;

        public DeleteTypeEvent(int type) {
            this.type = type;
        }
    }

    /** A tap on a calendar day: the day (seconds) and the form type of the calendar. */
    public static class CalendarClickEvent {
        private final View view;
        private final int dateNum;
        private final int formType;
        private boolean enabled = true;

        public CalendarClickEvent(View view, int dateNum, int formType) {
            this.view = view;
            this.dateNum = dateNum;
            this.formType = formType;
        }

        public int getDateNum() {
            return dateNum;
        }

        public int getFormType() {
            return formType;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** A day of the habit pager changed. */
    public static class DateNumEvent {
        private final int dateNum;

        public DateNumEvent(int dateNum) {
            this.dateNum = dateNum;
        }

        public int getDateNum() {
            return dateNum;
        }
    }

    /** A photo at a position of a picture grid was deleted. */
    public static class PositionEvent {
        private final int position;

        public PositionEvent(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    /** Sign cards changed; from a pager, the position of the deleted card. */
    public static class ScrollPositionEvent {
        private final int position;

        public ScrollPositionEvent() {
            this(-1);
        }

        public ScrollPositionEvent(int position) {
            this.position = position;
        }
    }

    /** The analysis screen switched to a card type. */
    public static class NamedTypeEvent {
        private final int type;
        private final String name;

        public NamedTypeEvent(int type, String name) {
            this.type = type;
            this.name = name;
        }
    }

    /** The same weight was entered again (true) or its overlay ended (false). */
    public static class SameWeightEvent {
        private final boolean same;

        public SameWeightEvent(boolean same) {
            this.same = same;
        }
    }

    /** Danmu playback request, with a delay in ms. */
    public static class PlayState {
        public static final int ACTION_STOP = 0;
        public static final int ACTION_PLAY = 1;
        private final int action;
        private int delay;
        private boolean refreshData;

        public PlayState(int action) {
            this.action = action;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public void setRefreshData(boolean refreshData) {
            this.refreshData = refreshData;
        }
    }

    /** WeChat account ids from an auth-only login (14 / 15). */
    public static class WechatUserInfo {
        private final int code;
        private final String openid;
        private final String unionid;
        private final String name;

        public WechatUserInfo(int code, String openid, String unionid, String name) {
            this.code = code;
            this.openid = openid;
            this.unionid = unionid;
            this.name = name;
        }
    }

    /** A sign card was saved, new or edited. */
    public static class SignCardSelectEvent {
        private final boolean edit;
        private final SignCard signCard;

        public SignCardSelectEvent(boolean edit, SignCard signCard) {
            this.edit = edit;
            this.signCard = signCard;
        }

        public boolean isEdit() {
            return edit;
        }

        public SignCard getSignCard() {
            return signCard;
        }
    }

    /** The home list shows a saved sign card. */
    public static class SignCardEditEvent {
        private final boolean edit;
        private final SignCard signCard;

        public SignCardEditEvent(boolean edit, SignCard signCard) {
            this.edit = edit;
            this.signCard = signCard;
        }

        public SignCard getSignCard() {
            return signCard;
        }
    }

    /** A sign card of the diet plan was saved, new or edited. */
    public static class DietPlanSignCardSelectEvent {
        private final boolean edit;
        private final SignCard signCard;

        public DietPlanSignCardSelectEvent(boolean edit, SignCard signCard) {
            this.edit = edit;
            this.signCard = signCard;
        }
    }

    /**
     * A custom exercise changed: its type says what (1 detail edited, 2 unit saved, 3 exercise
     * saved, 4 unit removed); requestNet asks the screens to reload from the server.
     */
    public static class ExerciseUnitEvent {
        private final int type;
        private final boolean requestNet;
        private final ExerciseDetail detail;
        private final ExerciseUnit exerciseUnit;

        public ExerciseUnitEvent(int type, boolean requestNet, ExerciseDetail detail, ExerciseUnit exerciseUnit) {
            this.type = type;
            this.requestNet = requestNet;
            this.detail = detail;
            this.exerciseUnit = exerciseUnit;
        }

        public int getType() {
            return type;
        }

        public boolean isRequestNet() {
            return requestNet;
        }

        public ExerciseDetail getDetail() {
            return detail;
        }

        public ExerciseUnit getExerciseUnit() {
            return exerciseUnit;
        }
    }

    /** A comment on a danmu was posted or (isDelete) deleted; also delivered to subscribers of the same event under its other name. */
    public static class DanmuCommentEvent extends EventbusIds.OnDanmuCommentEvent {

        public DanmuCommentEvent(Long danmuId, DanmuResponse.Comment comment) {
            this(false, danmuId, comment);
        }

        public DanmuCommentEvent(boolean delete, Long danmuId, DanmuResponse.Comment comment) {
            super(danmuId, comment, delete);
        }
    }

    /**
     * A custom food changed: its type says what (1 nutrition edited, 2 unit saved, 3 food saved,
     * 4 unit removed); requestNet asks the screens to reload from the server.
     */
    public static class FoodUnitEvent {
        private final int type;
        private final boolean requestNet;
        private final UnitDto unitDto;
        private final TempFoodDetail detail;

        public FoodUnitEvent(int type, boolean requestNet, UnitDto unitDto, TempFoodDetail detail) {
            this.type = type;
            this.requestNet = requestNet;
            this.unitDto = unitDto;
            this.detail = detail;
        }

        public int getType() {
            return type;
        }

        public boolean isRequestNet() {
            return requestNet;
        }

        public UnitDto getUnitDto() {
            return unitDto;
        }

        public TempFoodDetail getDetail() {
            return detail;
        }
    }

    /** The weight decimal setting changed. */
    public static class DecimalLengthChangeEvent {
    }

    /** The drink count of the day changed. */
    public static class DrinkCountChangedEvent {
    }

    /** The daily drink target changed. */
    public static class DrinkTargetChangeEvent {
    }

    /** The habit list must be reloaded. */
    public static class HabitRefreshEvent {
    }

    /** A habit record was updated. */
    public static class RecordUpdatedEvent {
    }

    /** The initial weight changed. */
    public static class InitWeightChangeEvent {
    }

    /** A setting changed. */
    public static class SettingChangeEvent {
    }

    public static class EmptyEventB {
    }

    public static class EmptyEventC {
    }

    public static class EmptyEventD {
    }

    public static class EmptyEventE {
    }

    public static class EmptyEventG {
    }

    public static class EmptyEventH {
    }

    public static class EmptyEventI {
    }

    public static class EmptyEventK {
    }

    public static class EmptyEventM {
    }

    public static class EmptyEventN {
    }
}
