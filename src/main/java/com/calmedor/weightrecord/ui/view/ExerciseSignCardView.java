/*
 * Shows one exercise check-in card. The constructor inflates a fixed layout once, and setPagerData
 * then fills it from a SignCardItem. It shows the free text, the duration, the record time, a
 * picture grid parsed from a JSON array of URLs, and an exercise summary parsed from a JSON array
 * of exercise entries. Each optional section is hidden when its source string is empty. The user's
 * unit-location setting decides whether each exercise's count and unit go before or after its
 * name.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.sign.SignCardItem;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.StringUtils;

import java.util.List;

public class ExerciseSignCardView extends LinearLayout {

    private Context context;

    private RoundLinearLayout cardLayout;

    private FourGridLayout picGrid;

    private TextView timeView;

    private TextView unitView;

    private TextView labelView;

    private TextView detailView;

    private TextView contentView;

    private TextView recordTimeView;

    public ExerciseSignCardView(Context context) {
        this(context, null);
    }

    public ExerciseSignCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initViews runs exactly once and every view field is
     * bound before setPagerData can run.
     */
    public ExerciseSignCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Rounds to the nearest pixel instead of truncating. For example, 10dp at density 2.75 gives
     * 27.5 + 0.5, which casts to 28.
     */
    private static int dpToPx(Context c, float dpValue) {
        final float scale = c.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A value containing "分钟" is cut at its first occurrence, so "45分钟" shows "45". An empty value
     * or exactly "0" shows "--", and any other value is shown unchanged. The unit label is set to
     * "分钟" in every case.
     */
    private void setDurationText(String duration) {
        if (!TextUtils.isEmpty(duration)) {
            if (!duration.contains("分钟")) {
                if (duration.equals("0")){
                    timeView.setText("--");
                }else {
                    timeView.setText(duration);
                }
            } else {
                timeView.setText(duration.substring(0, duration.indexOf("分钟")));
            }
        } else {
            timeView.setText("--");
        }
        unitView.setText("分钟");
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout to this view, so cardView is this
        // view and the lookups below search the inflated children.
        View cardView = LayoutInflater.from(context).inflate(R.layout.item_sign_exercise_card, this);
        cardLayout = cardView.findViewById(R.id.bg_card);
        picGrid = cardView.findViewById(R.id.rgl_pic);
        timeView = cardView.findViewById(R.id.tv_exercise_time);
        unitView = cardView.findViewById(R.id.tv_exercise_unit);
        labelView = cardView.findViewById(R.id.tv_exercise_label);
        detailView = cardView.findViewById(R.id.text_detail_tv);
        contentView = cardView.findViewById(R.id.exercise_content_tv);
        recordTimeView = cardView.findViewById(R.id.tv_record_time);
    }

    /**
     * The grid and the exercise line are hidden first and only shown again when their data is
     * present, so a reused card does not keep the previous item's sections.
     */
    public void setPagerData(SignCardItem weightCardItem) {
        // Settings are read per call for the current user id and are used only to choose where the
        // exercise unit goes.
        SettingBean settingBean = UserPreferences.getUserSetting(UserSession.getInstance().getUserId());
        picGrid.setVisibility(GONE);
        picGrid.setmClickable(true);
        if (!StringUtils.isNullOrEmpty(weightCardItem.getSignCard().getText())) {
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(weightCardItem.getSignCard().getText());
        } else {
            detailView.setVisibility(GONE);
        }
        contentView.setVisibility(View.GONE);
        recordTimeView.setText(DateUtils.getHourMinuteString(null, (int) weightCardItem.getRecordTime()));
        setDurationText(weightCardItem.getSignCard().getDuration());
        String image = weightCardItem.getSignCard().getImages();
        String exercises = weightCardItem.getSignCard().getExercises();
        if (!TextUtils.isEmpty(image)) {
            // images must be a JSON array of strings. Each string is handed to the grid as a URL.
            List<String> urlList = JSON.parseArray(image, String.class);
            picGrid.setUrlList(urlList);
            picGrid.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmpty(exercises)) {
            StringBuilder sb = new StringBuilder();
            List<SignCard.UserSignCardExercise> list = JSON.parseArray(exercises, SignCard.UserSignCardExercise.class);
            for (int i = 0; i < list.size(); i++) {
                SignCard.UserSignCardExercise item = list.get(i);
                String name = item.getExerciseName();
                // A zero count or an empty unit shows the name alone. With count 3, unit "km" and
                // name "Run", unit location 1 gives "3.0kmRun" and any other setting gives "Run
                // 3.0km", because float concatenation prints "3.0".
                if (Float.compare(0, item.getCount()) != 0 && StringUtils.isNotEmpty(item.getUnit())) {
                    if (settingBean.getUnitLocation() == 1) {
                        sb.append(item.getCount() + item.getUnit());
                        sb.append(name);
                    } else {
                        sb.append(name + " ");
                        sb.append(item.getCount() + item.getUnit());
                    }
                } else {
                    sb.append(name);
                }
                // The "、" separator goes between entries only, never after the last one.
                if (i != list.size() - 1) {
                    sb.append("、");
                }
            }
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(sb);
        }
    }

}
