/*
 * Stores one sign card as an ORMLite row, and converts it to and from an upload form. In the row,
 * the list-shaped parts (labels, foods, exercises) are kept as fastjson text; in the upload form
 * they are typed lists. toUploadSignCard parses the stored text into UserSignCardFood,
 * UserSignCardExercise and WeightLabel lists, and UpLoadSignCard.toSignCard serialises them back,
 * so the column text and the upload lists must describe the same types. Equality and hashing look
 * only at the event time and content fields, not at ids, sync state or owner. The int constants
 * name the codes for card kinds, time operations, question types and emoji.
 */
package com.calmedor.weightrecord.db;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.calmedor.weightrecord.common.bean.WeightLabel;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Table and column names are opaque codes held in the C_ constants below, so any raw query has to
 * use those constants rather than the Java field names.
 */
@DatabaseTable(tableName = "table_03")
public class SignCard implements Serializable {

    /**
     * Row key generated by the database on insert; a new object holds 0 until ORMLite fills it in
     * after create, and neither conversion carries it, so a card rebuilt by toSignCard has 0 here.
     */
    @DatabaseField(columnName = C_LOCAL_ID, generatedId = true)
    private int localId;
    /**
     * Kept apart from localId: the upload conversion copies this value in both directions, while
     * localId is never copied.
     */
    @DatabaseField(columnName = C_ID)
    private int id;
    @DatabaseField(columnName = C_CARD_NAME)
    private String cardName;
    @DatabaseField(columnName = C_CARD_TYPE)
    private int cardType;
    @DatabaseField(columnName = C_CREATE_TIME)
    private int createTime;
    @DatabaseField(columnName = C_EVENT_TIME)
    private int eventTime;
    /**
     * Starts true both in Java and as the column default "1"; toSignCard never sets it, so every
     * card it builds comes back true.
     */
    @DatabaseField(columnName = C_IS_SYNC, defaultValue = "1")
    private boolean isSync = true;
    @DatabaseField(columnName = C_USER_ID)
    private int userId;
    //打卡答案
    @DatabaseField(columnName = C_SIGN_CARD_QUESTIONS)
    private String userSignCardQuestions;
    //心情描述
    @DatabaseField(columnName = C_TEXT)
    private String text;
    //心情标签
    @DatabaseField(columnName = C_LABELS)
    private String labels;
    //餐后感想
    @DatabaseField(columnName = C_AFTER_THOUGHT)
    private Integer afterthought;
    /**
     * The nutrition values are boxed so null can mean unset; equals and hashCode treat null as its
     * own value, so a null calory and a calory of 0 make two cards unequal.
     */
    @DatabaseField(columnName = C_CALORY)
    private Integer calory;
    @DatabaseField(columnName = C_FAT)
    private Float fat;
    @DatabaseField(columnName = C_CARBOHYDRATE)
    private Float carbohydrate;
    @DatabaseField(columnName = C_PROTEIN)
    private Float protein;
    @DatabaseField(columnName = C_SATIETY)
    private String satiety;
    /**
     * Raw stored text: getDuration may cut off a 分钟 suffix when read, but toUploadSignCard copies
     * this field directly, so any suffix goes into the upload unchanged.
     */
    @DatabaseField(columnName = C_DURATION)
    private String duration;
    /**
     * Stored and uploaded as the same plain string; unlike foods, exercises and labels, it is
     * never parsed as JSON.
     */
    @DatabaseField(columnName = C_IMAGES)
    private String images;
    /**
     * JSON array text of UserSignCardExercise, parsed by toUploadSignCard and written by
     * toSignCard; it is not part of equals or hashCode, so two cards differing only here compare
     * equal.
     */
    @DatabaseField(columnName = C_EXERCISES)
    private String exercises;
    /**
     * JSON array text of UserSignCardFood; equals compares it as raw text, so the same foods
     * serialised in another order or spacing make two cards unequal.
     */
    @DatabaseField(columnName = C_FOODS)
    private String foods;

    /**
     * Column names used by the annotations above; they are compile-time constants, which
     * annotation attributes require, and changing one points the field at a different stored
     * column.
     */
    public static final String C_LOCAL_ID = "c_01";
    public static final String C_ID = "c_02";
    public static final String C_CARD_NAME = "c_03";
    public static final String C_CARD_TYPE = "c_04";
    public static final String C_CREATE_TIME = "c_05";
    public static final String C_EVENT_TIME = "c_06";
    public static final String C_IS_SYNC = "c_07";
    public static final String C_USER_ID = "c_08";
    public static final String C_SIGN_CARD_QUESTIONS = "c_09";
    public static final String C_TEXT = "c_10";
    public static final String C_LABELS = "c_11";
    public static final String C_AFTER_THOUGHT = "c_12";
    public static final String C_CALORY = "c_13";
    public static final String C_FAT = "c_14";
    public static final String C_CARBOHYDRATE = "c_15";
    public static final String C_PROTEIN = "c_16";
    public static final String C_SATIETY = "c_17";
    public static final String C_DURATION = "c_18";

    public static final String C_IMAGES = "c_19";
    public static final String C_EXERCISES = "c_20";
    public static final String C_FOODS = "c_21";

    /**
     * Type codes with their own comments; the exercise codes run 2001 to 2005 and sit apart from
     * the meal codes below.
     */
    public static final int ALL_TYPE = 1110;//首选需要全部
    public static final int TYPE_EAT = 1100;//打卡
    public static final int TYPE_EXERCISE = 2001;//运动
    public static final int TYPE_DAYBREAK_EXERCISE = 2002;
    public static final int TYPE_MORNING_EXERCISE = 2003;
    public static final int TYPE_AFTERNOON_EXERCISE = 2004;
    public static final int TYPE_NIGHT_EXERCISE = 2005;
    public static final int TYPE_HOME_SEARCH = 3001;//首页查询
    public static final int TYPE_PLAN_SEARCH = 4001;//计划查询
    /**
     * Meal codes 1001 to 1007 reuse exactly the numbers of the TYPE_QUESTION_ codes further down,
     * so a bare int cannot show which of the two sets it came from.
     */
    public static final int TYPE_BREAKFAST = 1001;//早餐
    public static final int TYPE_LUNCH = 1002;//午餐
    public static final int TYPE_DINNER = 1003;//晚餐
    public static final int TYPE_ADDITION = 1004;//加餐
    public static final int TYPE_BREAKFAST_ADDITION = 1005;//早加餐
    public static final int TYPE_LUNCH_ADDITION = 1006;//午加餐
    public static final int TYPE_DINNER_ADDITION = 1007;//晚加餐
    //时间操作
    public static final int TYPE_OPERATION_DEFAULT = 0;
    /**
     * Time-operation codes 0 to 5; TYPE_OPERATION_DEFAULT equals 0, which is also what an unset
     * primitive int field holds.
     */
    public static final int TYPE_OPERATION_DURATION = 1;
    public static final int TYPE_OPERATION_CURRENT_TIME = 2;
    public static final int TYPE_OPERATION_OTHER_TIME = 3;
    public static final int TYPE_OPERATION_COMPLETE = 4;
    public static final int TYPE_OPERATION_NOT_COMPLETE = 5;
    //题目选项
    public static final int TYPE_QUESTION_FIRST_CHOICE = 1001;
    /**
     * Question-type codes; see the overlap with the meal codes noted above.
     */
    public static final int TYPE_QUESTION_NORMAL = 1002;//(普通)
    public static final int TYPE_QUESTION_DURATION = 1003;//(时长)
    public static final int TYPE_QUESTION_EVENT_TIME = 1004;//(时间)
    public static final int TYPE_QUESTION_FOOD_MORE = 1005;//(多食物)
    public static final int TYPE_QUESTION_EXERCISE_MORE = 1006;//(多运动)
    public static final int TYPE_QUESTION_PHOTO = 1007;//(图片)

    //吃后心情表情
    public static final int TYPE_EMOJI_NOT_SELECT = 0;
    /**
     * Emoji codes 0 to 3; TYPE_EMOJI_NOT_SELECT is 0, the same as an unset primitive int.
     */
    public static final int TYPE_EMOJI_NONINDUCTIVE = 1;
    public static final int TYPE_EMOJI_HAPPY = 2;
    public static final int TYPE_EMOJI_CRY = 3;

    /**
     * Reports whether any stored label has exactly this name. It re-parses the labels JSON on
     * every call and keeps nothing between calls. A null argument, a list that parses to null or
     * empty, or no match all give false; malformed text makes fastjson throw instead of returning
     * false.
     */
    public boolean existLabel(String label) {
        if (label == null) return false;
        // fastjson returns null for null text, which the next check turns into false.
        List<WeightLabel> myLabels = JSON.parseArray(labels, WeightLabel.class);
        if (myLabels == null || myLabels.size() == 0) return false;
        for (int i = 0, size = myLabels.size(); i < size; i++) {
            // Case-sensitive match against getName(); a label whose name is null never matches,
            // because the non-null argument is the receiver of equals.
            if (label.equals(myLabels.get(i).getName())) return true;
        }
        return false;
    }

    /**
     * Objects.hash needs API 19, hence the annotation. It hashes exactly the eleven fields that
     * equals compares, which keeps equal cards at equal hashes; two cards with the same content
     * but different localId hash alike.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public int hashCode() {
        return Objects.hash(eventTime, text, labels, calory, fat, carbohydrate, protein, satiety, duration, images, foods);
    }

    /**
     * Cards are equal when eventTime and every content field match, with null matching only null:
     * text, labels, the four nutrition values, satiety, duration, images and foods. Ids, name,
     * type, create time, sync flag, user, question answers, afterthought and exercises are
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // SignCard.
        if (o == null || getClass() != o.getClass()) return false;
        SignCard signCard = (SignCard) o;
        if (eventTime != signCard.eventTime) return false;
        if (text != null ? !text.equals(signCard.text) : signCard.text != null) return false;
        if (labels != null ? !labels.equals(signCard.labels) : signCard.labels != null) return false;
        if (calory != null ? !calory.equals(signCard.calory) : signCard.calory != null) return false;
        // Float.equals compares bit patterns, so 0.0f and -0.0f differ here while NaN equals NaN.
        if (fat != null ? !fat.equals(signCard.fat) : signCard.fat != null) return false;
        if (carbohydrate != null ? !carbohydrate.equals(signCard.carbohydrate) : signCard.carbohydrate != null) return false;
        if (protein != null ? !protein.equals(signCard.protein) : signCard.protein != null) return false;
        if (satiety != null ? !satiety.equals(signCard.satiety) : signCard.satiety != null) return false;
        if (duration != null ? !duration.equals(signCard.duration) : signCard.duration != null) return false;
        if (images != null ? !images.equals(signCard.images) : signCard.images != null) return false;
        if (foods != null ? !foods.equals(signCard.foods) : signCard.foods != null) return false;
        return true;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getId() {
        return id;
    }

    public String getCardName() {
        return cardName;
    }

    public int getCardType() {
        return cardType;
    }

    public int getCreateTime() {
        return createTime;
    }

    public int getEventTime() {
        return eventTime;
    }

    public boolean isSync() {
        return isSync;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserSignCardQuestions() {
        return userSignCardQuestions;
    }

    public String getText() {
        return text;
    }

    public String getLabels() {
        return labels;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setEventTime(int eventTime) {
        this.eventTime = eventTime;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserSignCardQuestions(String userSignCardQuestions) {
        this.userSignCardQuestions = userSignCardQuestions;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Counts the entries after parsing the labels JSON, giving 0 when the parse yields null or an
     * empty list; for a non-null list the result is simply its size.
     */
    public int getLabelCount() {
        List<WeightLabel> myLabels = JSON.parseArray(labels, WeightLabel.class);
        return myLabels == null || myLabels.size() == 0 ? 0 : myLabels.size();
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public Integer getAfterthought() {
        return afterthought;
    }

    public Integer getCalory() {
        return calory;
    }

    public Float getFat() {
        return fat;
    }

    public Float getCarbohydrate() {
        return carbohydrate;
    }

    public Float getProtein() {
        return protein;
    }

    public String getSatiety() {
        return satiety;
    }

    /**
     * Returns the stored text cut before the first 分钟. For example, "30分钟" becomes "30" and
     * "30分钟以上" also becomes "30". Text without that word, or null, comes back unchanged, so set
     * and get are not symmetric.
     */
    public String getDuration() {
        if (duration != null && duration.contains("分钟")) {
            return duration.substring(0, duration.indexOf("分钟"));
        }
        return duration;
    }

    public String getImages() {
        return images;
    }

    public String getExercises() {
        return exercises;
    }

    public String getFoods() {
        return foods;
    }

    public void setAfterthought(Integer afterthought) {
        this.afterthought = afterthought;
    }

    public void setCalory(Integer calory) {
        this.calory = calory;
    }

    public void setFat(Float fat) {
        this.fat = fat;
    }

    public void setCarbohydrate(Float carbohydrate) {
        this.carbohydrate = carbohydrate;
    }

    public void setProtein(Float protein) {
        this.protein = protein;
    }

    public void setSatiety(String satiety) {
        this.satiety = satiety;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setExercises(String exercises) {
        this.exercises = exercises;
    }

    public void setFoods(String foods) {
        this.foods = foods;
    }

    @Override
    public String toString() {
        return "SignCard{" +
                "localId=" + localId +
                ", id=" + id +
                ", cardName='" + cardName + '\'' +
                ", cardType=" + cardType +
                ", createTime=" + createTime +
                ", eventTime=" + eventTime +
                ", isSync=" + isSync +
                ", userId=" + userId +
                ", userSignCardQuestions='" + userSignCardQuestions + '\'' +
                ", text='" + text + '\'' +
                ", labels='" + labels + '\'' +
                ", afterthought=" + afterthought +
                ", calory=" + calory +
                ", fat='" + fat + '\'' +
                ", carbohydrate='" + carbohydrate + '\'' +
                ", protein='" + protein + '\'' +
                ", satiety='" + satiety + '\'' +
                ", duration='" + duration + '\'' +
                ", images='" + images + '\'' +
                ", exercises='" + exercises + '\'' +
                ", foods='" + foods + '\'' +
                '}';
    }

    /**
     * Builds the upload form with this card as its enclosing instance. Scalars are copied as they
     * are, with duration untrimmed, and foods, exercises and labels are parsed from their JSON
     * text. A null string leaves that list null, and malformed text throws. localId, isSync and
     * userSignCardQuestions are not carried over.
     */
    public UpLoadSignCard toUploadSignCard() {
        UpLoadSignCard upLoadSignCard = new UpLoadSignCard();
        upLoadSignCard.setId(this.id);
        upLoadSignCard.setCardName(this.cardName);
        upLoadSignCard.setCardType(this.cardType);
        upLoadSignCard.setCreateTime(this.createTime);
        upLoadSignCard.setEventTime(this.eventTime);
        upLoadSignCard.setUserId(this.userId);
        upLoadSignCard.setText(this.text);
        upLoadSignCard.setAfterthought(this.afterthought);
        // this.calory is an Integer, so overload resolution picks setCalory(Integer) without
        // unboxing, and a null calory stays null.
        upLoadSignCard.setCalory(this.calory);
        upLoadSignCard.setFat(this.fat);
        upLoadSignCard.setProtein(this.protein);
        upLoadSignCard.setSatiety(this.satiety);
        upLoadSignCard.setCarbohydrate(this.carbohydrate);
        upLoadSignCard.setDuration(this.duration);
        upLoadSignCard.setImages(this.images);
        upLoadSignCard.setCarbohydrate(this.carbohydrate);
        // Each parse builds new objects from the text, so changing the returned lists does not
        // touch this card's stored JSON.
        upLoadSignCard.setFoods(JSON.parseArray(this.foods, UserSignCardFood.class));
        upLoadSignCard.setExercises(JSON.parseArray(this.exercises, UserSignCardExercise.class));
        upLoadSignCard.setLabels(JSON.parseArray(this.labels, WeightLabel.class));
        return upLoadSignCard;
    }

    /**
     * Upload-side mirror of a card, with list fields typed instead of held as JSON text. As an
     * inner non-static class, each instance holds a reference to an enclosing SignCard and is
     * created through one, as toUploadSignCard does. Because SignCard is Serializable, Java
     * serialisation of this object also writes that enclosing card.
     */
    public class UpLoadSignCard implements Serializable {
        private int id;
        private int userId;
        private String cardName;
        private int cardType;
        private int eventTime;
        private String text;
        private Integer afterthought;
        private String images;
        private Integer calory;
        private Float fat;
        private Float protein;
        private String satiety;
        private Float carbohydrate;
        private String duration;
        /**
         * Typed forms of the JSON columns; toSignCard writes each one back as JSON only when it is
         * non-null.
         */
        private List<WeightLabel> labels;
        private List<UserSignCardFood> foods;
        private List<UserSignCardExercise> exercises;

        private int createTime;

        public Integer getAfterthought() {
            return afterthought;
        }

        /**
         * Null when no food of the card has calories (the upload then leaves it out).
         */
        public Integer getCalory() {
            return calory;
        }

        public Float getCarbohydrate() {
            return carbohydrate;
        }

        public String getCardName() {
            return cardName;
        }

        public int getCardType() {
            return cardType;
        }

        public int getCreateTime() {
            return createTime;
        }

        public String getDuration() {
            return duration;
        }

        public int getEventTime() {
            return eventTime;
        }

        public List<UserSignCardExercise> getExercises() {
            return exercises;
        }

        public Float getFat() {
            return fat;
        }

        public List<UserSignCardFood> getFoods() {
            return foods;
        }

        public int getId() {
            return id;
        }

        public String getImages() {
            return images;
        }

        public List<WeightLabel> getLabels() {
            return labels;
        }

        public Float getProtein() {
            return protein;
        }

        public String getSatiety() {
            return satiety;
        }

        public String getText() {
            return text;
        }

        public int getUserId() {
            return userId;
        }

        public void setAfterthought(Integer afterthought) {
            this.afterthought = afterthought;
        }

        /**
         * int overload that boxes into the Integer field; an Integer argument, null included,
         * resolves to the Integer overload below instead.
         */
        public void setCalory(int calory) {
            this.calory = calory;
        }

        public void setCarbohydrate(Float carbohydrate) {
            this.carbohydrate = carbohydrate;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public void setCardType(int cardType) {
            this.cardType = cardType;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setEventTime(int eventTime) {
            this.eventTime = eventTime;
        }

        public void setExercises(List<UserSignCardExercise> exercises) {
            this.exercises = exercises;
        }

        public void setFat(Float fat) {
            this.fat = fat;
        }

        public void setFoods(List<UserSignCardFood> foods) {
            this.foods = foods;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setLabels(List<WeightLabel> labels) {
            this.labels = labels;
        }

        public void setProtein(Float protein) {
            this.protein = protein;
        }

        public void setSatiety(String satiety) {
            this.satiety = satiety;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        /**
         * Builds a new SignCard from this upload form; from defaults, the result has localId 0,
         * isSync true and null userSignCardQuestions. List fields go through JSON.toJSONString, so
         * the stored text is whatever fastjson emits. That text need not match what the card held
         * before toUploadSignCard, and equals compares labels and foods as text.
         */
        public SignCard toSignCard() {
            SignCard signCard = new SignCard();
            signCard.setId(this.id);
            signCard.setCardName(this.cardName);
            signCard.setCardType(this.cardType);
            signCard.setCreateTime(this.createTime);
            signCard.setEventTime(this.eventTime);
            signCard.setUserId(this.userId);
            signCard.setText(this.text);
            signCard.setAfterthought(this.afterthought);
            signCard.setCalory(this.calory);
            signCard.setFat(this.fat);
            signCard.setProtein(this.protein);
            signCard.setSatiety(this.satiety);
            signCard.setDuration(this.duration);
            signCard.setImages(this.images);
            signCard.setCarbohydrate(this.carbohydrate);
            // A null list is skipped, leaving the column null, while an empty list is written as
            // "[]", so null and empty stay distinct in storage.
            if (foods != null) signCard.setFoods(JSON.toJSONString(this.foods));
            if (exercises != null)
                signCard.setExercises(JSON.toJSONString(this.exercises));
            if (labels != null)
                signCard.setLabels(JSON.toJSONString(this.labels));
            return signCard;
        }

        /**
         * Integer overload used by toUploadSignCard; a null argument is stored as null.
         */
        public void setCalory(Integer calory) {
            this.calory = calory;
        }
    }

    /**
     * One food entry inside the foods JSON, built by fastjson when toUploadSignCard parses the
     * card's text. Its nutrition values are boxed so they may be absent, while count and weight
     * default to 0.
     */
    public static class UserSignCardFood implements Serializable {
        private Integer calory;
        private Float carbohydrate;
        private float count;
        private int foodId;
        private Float fat;
        private String foodName;
        private Float protein;
        private float weight;
        /**
         * Defaults to 1, the value of ACTUARY, so an entry whose JSON has no foodType is read as
         * actual.
         */
        private int foodType = 1;  //0 普通 1：实际  2：估算（自定义）
        private String unit;
        private String unitCategory;
        private Integer unitType;
        /**
         * Public static but not final, so these are not compile-time constants and cannot serve as
         * switch case labels.
         */
        public static int ACTUARY = 1;  //实际
        public static int ESTIMATE = 2; //估算（自定义）

        public Integer getCalory() {
            return calory;
        }

        public Float getCarbohydrate() {
            return carbohydrate;
        }

        public float getCount() {
            return count;
        }

        public Float getFat() {
            return fat;
        }

        public int getFoodId() {
            return foodId;
        }

        public String getFoodName() {
            return foodName;
        }

        public int getFoodType() {
            return foodType;
        }

        public Float getProtein() {
            return protein;
        }

        public String getUnit() {
            return unit;
        }

        public String getUnitCategory() {
            return unitCategory;
        }

        public Integer getUnitType() {
            return unitType;
        }

        public float getWeight() {
            return weight;
        }

        public void setCalory(Integer calory) {
            this.calory = calory;
        }

        public void setCarbohydrate(Float carbohydrate) {
            this.carbohydrate = carbohydrate;
        }

        public void setCount(float count) {
            this.count = count;
        }

        public void setFat(Float fat) {
            this.fat = fat;
        }

        public void setFoodId(int foodId) {
            this.foodId = foodId;
        }

        public void setFoodName(String foodName) {
            this.foodName = foodName;
        }

        public void setFoodType(int foodType) {
            this.foodType = foodType;
        }

        public void setProtein(Float protein) {
            this.protein = protein;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setUnitCategory(String unitCategory) {
            this.unitCategory = unitCategory;
        }

        public void setUnitType(Integer unitType) {
            this.unitType = unitType;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        @Override
        public String toString() {
            return "UserSignCardFood{" +
                    "calory=" + calory +
                    ", fat=" + fat +
                    ", carbohydrate=" + carbohydrate +
                    ", protein=" + protein +
                    ", count=" + count +
                    ", foodId=" + foodId +
                    ", weight=" + weight +
                    ", foodName='" + foodName + '\'' +
                    ", foodType=" + foodType +
                    ", unit='" + unit + '\'' +
                    ", unitCategory='" + unitCategory + '\'' +
                    ", unitType=" + unitType +
                    '}';
        }
    }

    /**
     * One exercise entry inside the exercises JSON. exerciseType defaults to 1 when absent, and
     * minute and calory are boxed so they may be missing, while count and multiple default to 0.
     */
    public static class UserSignCardExercise implements Serializable {
        private Integer calory;
        private float count;
        private int exerciseId;
        private String exerciseName;
        private int multiple;
        private int exerciseType = 1;//运动类型
        private String unit;
        private Float minute;
        private Integer unitType;

        public Integer getCalory() {
            return calory;
        }

        public float getCount() {
            return count;
        }

        public int getExerciseId() {
            return exerciseId;
        }

        public String getExerciseName() {
            return exerciseName;
        }

        public int getExerciseType() {
            return exerciseType;
        }

        public Float getMinute() {
            return minute;
        }

        public int getMultiple() {
            return multiple;
        }

        public String getUnit() {
            return unit;
        }

        public Integer getUnitType() {
            return unitType;
        }

        public void setCalory(Integer calory) {
            this.calory = calory;
        }

        public void setCount(float count) {
            this.count = count;
        }

        public void setExerciseId(int exerciseId) {
            this.exerciseId = exerciseId;
        }

        public void setExerciseName(String exerciseName) {
            this.exerciseName = exerciseName;
        }

        public void setExerciseType(int exerciseType) {
            this.exerciseType = exerciseType;
        }

        public void setMinute(Float minute) {
            this.minute = minute;
        }

        public void setMultiple(int multiple) {
            this.multiple = multiple;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setUnitType(Integer unitType) {
            this.unitType = unitType;
        }

        @Override
        public String toString() {
            return "UserSignCardExercise{" +
                    "calory=" + calory +
                    ", count=" + count +
                    ", exerciseId=" + exerciseId +
                    ", exerciseName='" + exerciseName + '\'' +
                    ", multiple=" + multiple +
                    ", exerciseType=" + exerciseType +
                    ", unit='" + unit + '\'' +
                    ", minute=" + minute +
                    ", unitType=" + unitType +
                    '}';
        }
    }

    /**
     * A question together with the options chosen for it; questionType holds an int code, and the
     * TYPE_QUESTION_ constants of the outer class are the question-type codes defined in this
     * file.
     */
    public static class SignCardQuestion implements Serializable {
        private int questionId;
        private int questionType;
        private List<SignCardOption> userSignCardOptions;

        public int getQuestionId() {
            return questionId;
        }

        public int getQuestionType() {
            return questionType;
        }

        public List<SignCardOption> getUserSignCardOptions() {
            return userSignCardOptions;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public void setQuestionType(int questionType) {
            this.questionType = questionType;
        }

        public void setUserSignCardOptions(List<SignCardOption> userSignCardOptions) {
            this.userSignCardOptions = userSignCardOptions;
        }
    }

    /**
     * One chosen option: an id plus value and param strings, with no format checked on either
     * string here.
     */
    public static class SignCardOption implements Serializable {
        private int optionId;
        private String value;
        private String param;

        public int getOptionId() {
            return optionId;
        }

        public String getParam() {
            return param;
        }

        public String getValue() {
            return value;
        }

        public void setOptionId(int optionId) {
            this.optionId = optionId;
        }

        public void setParam(String param) {
            this.param = param;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
