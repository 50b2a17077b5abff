/*
 * Builds every row of a sign-record list and fills each record card's text. onCreateDefViewHolder
 * picks a holder by item type; convert then passes each holder its item together with the user's
 * settings, which are read once and cached until refresh(). For the 202 and 103 rows, the most
 * recent holder is kept and handed out again whenever its view is detached. That lets applySkin
 * recolour the kept title holder directly. Record cards are either an exercise pager view or a
 * text line built by contentOf, and they take the skin colour and shareMode at bind time.
 */
package com.calmedor.weightrecord.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.adapter.holder.HomeBaseViewHolder;
import com.calmedor.weightrecord.ui.adapter.holder.MainSkinWeightInfoHolder;
import com.calmedor.weightrecord.ui.adapter.holder.MainTitleHolder;
import com.calmedor.weightrecord.ui.adapter.holder.SignOtherTitleHolder;
import com.calmedor.weightrecord.ui.adapter.holder.SignRectTopHolder;
import com.calmedor.weightrecord.ui.adapter.holder.SignShareTitleHolder;
import com.calmedor.weightrecord.ui.adapter.holder.SignTitleHolder;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.sign.SignCardItem;
import com.calmedor.weightrecord.ui.skin.SkinBean;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.ExerciseSignCardView;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.StringUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

/**
 * The sign-record cards of a list (formType: 1002 a day's detail, 1003 the share picture, 1004 the
 * skin preview of the home list). Rows by item type: 101 the home title, 202 the skin preview's
 * weight header (MainSkinWeightInfoHolder), 103 the sign title, 110 the title of older records,
 * 104 the height reminder, 108 the share header (avatar, name, date), 109 the share footer, and
 * any other type one record card (1000 weight, 3002 girth, exercise and meal cards) under its
 * SignRectTopHolder strip. The 202 and 103 holders made with createViewHolder are kept and shown
 * by the list, so their owner can fill them. In share mode the cards leave out their time.
 */
public class SignCardAdapter extends BaseMultiItemQuickAdapter<SignCardItem, HomeBaseViewHolder> {

    /**
     * Used to format card times and to look up the weight unit when card text is built.
     */
    private final Context context;
    /**
     * Slot 0 holds the latest weight-header holder (type 202) and slot 1 the latest sign-title
     * holder (type 103); onCreateDefViewHolder fills and reuses them.
     */
    private final HomeBaseViewHolder[] keptHolders = new HomeBaseViewHolder[2];
    /**
     * Lazily loaded by settings(); refresh() sets it back to null so the next bind reloads it.
     */
    private SettingBean settingBean;
    /**
     * Starts as the current skin's colour and is replaced by applySkin; weight cards use it as
     * their text colour.
     */
    private int skinColor;
    /**
     * Only read while a card is bound, so a change shows up on rows bound afterwards.
     */
    private boolean shareMode;

    public SignCardAdapter(List<SignCardItem> data, Context context, RecyclerView recyclerView, int formType) {
        super(data);
        this.context = context;
        this.skinColor = SkinManager.getInstance(context).getCurrentSkin().getSkinColor();
    }

    public void setShareMode(boolean shareMode) {
        this.shareMode = shareMode;
    }

    /** Takes the skin's colour and binds the rows from position from on again. */
    public void applySkin(SkinBean skin, int from) {
        // The kept title holder gets the colour directly, because it may not be among the rebound
        // rows.
        skinColor = skin.getSkinColor();
        if (keptHolders[1] instanceof SignTitleHolder) {
            ((SignTitleHolder) keptHolders[1]).setSkinColor(skinColor);
        }
        // When from is at or past the end, nothing is notified. With 10 rows and from = 2, rows 2
        // to 9 (eight rows) are rebound.
        if (getItemCount() > from) {
            notifyItemRangeChanged(from, getItemCount() - from);
        }
    }

    /** The user's settings (unit place, decimals) changed: rows read them again. */
    public void refresh() {
        // Dropping the cache makes the next convert call read the settings again for the current
        // user.
        settingBean = null;
        notifyDataSetChanged();
    }

    @Override
    protected HomeBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Maps the view type to its keeps slot: 202 to 0, 103 to 1, and any other type to -1,
        // meaning it is not kept.
        int kept = viewType == 202 ? 0 : viewType == 103 ? 1 : -1;
        // A kept holder is returned only while its view has no parent. A view that is still
        // attached cannot be added to the list a second time, so in that case a fresh holder is
        // built.
        if (kept >= 0 && keptHolders[kept] != null && keptHolders[kept].itemView.getParent() == null) {
            return keptHolders[kept];
        }
        HomeBaseViewHolder holder = createHolder(parent, viewType);
        if (kept >= 0) {
            // The new holder replaces the kept one, so the slot always holds the holder made last.
            keptHolders[kept] = holder;
        }
        return holder;
    }

    private HomeBaseViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 101:
                return new MainTitleHolder(getItemView(R.layout.item_home_main_title, parent));
            case 202:
                return new MainSkinWeightInfoHolder(getItemView(R.layout.item_home_skin_weight_info, parent));
            case 103:
                View title = getItemView(R.layout.item_home_sign_title, parent);
                SignTitleHolder titleHolder = new SignTitleHolder(title);
                // The sign title is the only holder here that is also told to bind its views.
                titleHolder.bindViews(title);
                return titleHolder;
            case 110:
                // Same layout as the 103 title, but with its own holder class, and it is never
                // kept.
                return new SignOtherTitleHolder(getItemView(R.layout.item_home_sign_title, parent));
            case 104:
                return new HomeBaseViewHolder(getItemView(R.layout.item_home_height_input, parent));
            case 108:
                return new SignShareTitleHolder(getItemView(R.layout.item_sign_share_title, parent));
            case 109:
                return new HomeBaseViewHolder(getItemView(R.layout.item_day_detail_end, parent));
            default:
                // Every type not listed above, including 1000, 3002, exercise and meal types,
                // becomes a record card.
                return new CardHolder(getItemView(R.layout.item_sign_card, parent));
        }
    }

    @Override
    protected void convert(HomeBaseViewHolder helper, SignCardItem item) {
        // Each row gets the same cached SettingBean, so a settings change is only seen after
        // refresh().
        helper.bindItem(item, settings());
    }

    private SettingBean settings() {
        if (settingBean == null) {
            // Settings are read per user id from the current session.
            settingBean = UserPreferences.getSettingBean(UserSession.getInstance().getUserId());
        }
        return settingBean;
    }

    /** One record card: the strip (kind, icon, shadow), its time and what was recorded. */
    private class CardHolder extends SignRectTopHolder {

        CardHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(SignCardItem item, SettingBean settingBean) {
            super.bindItem(item, settingBean);
            TextView timeTv = itemView.findViewById(R.id.card_time_tv);
            TextView contentTv = itemView.findViewById(R.id.card_content_tv);
            ExerciseSignCardView exerciseView = itemView.findViewById(R.id.card_exercise_view);
            // A card counts as exercise only when it carries a sign card and its type passes the
            // exercise check. Without a sign card it falls through to the text path.
            boolean exercise = item.getSignCard() != null && CardTypeHelper.checker.isExerciseType(item.getItemType());
            // The time is hidden in share mode and on exercise cards. It is still set on the next
            // line, so the text stays correct if visibility changes later.
            timeTv.setVisibility(shareMode || exercise ? View.GONE : View.VISIBLE);
            timeTv.setText(DateUtils.getHourMinuteString(context, (int) item.getRecordTime()));
            contentTv.setVisibility(exercise ? View.GONE : View.VISIBLE);
            exerciseView.setVisibility(exercise ? View.VISIBLE : View.GONE);
            // Exercise cards hand the whole item to the pager view and return early, leaving the
            // content text as it was.
            if (exercise) {
                exerciseView.setPagerData(item);
                return;
            }
            // The colour is set on every bind because holders are recycled between types. Weight
            // cards use the skin colour and all others use a fixed dark grey.
            contentTv.setTextColor(item.getItemType() == 1000 ? skinColor : 0xFF333333);
            contentTv.setText(contentOf(item, settingBean));
        }
    }

    /** What a non-exercise card shows: the weight and its tag, the girths, or the meal's foods. */
    private String contentOf(SignCardItem item, SettingBean settingBean) {
        // Returns an empty string when the item holds no data for its type, for example a 1000
        // item without a WeightChart.
        StringBuilder sb = new StringBuilder();
        if (item.getItemType() == 1000) {
            WeightChart chart = item.getWeightChart();
            if (chart != null) {
                // Converted weight, then the unit, then two spaces and the tag if there is one.
                sb.append(DensityUtils.toDisplayWeight(chart.getWeight())).append(DensityUtils.getWeightUnit(context));
                if (StringUtils.isNotEmpty(chart.getTagName())) {
                    sb.append("  ").append(chart.getTagName());
                }
            }
        } else if (item.getItemType() == 3002) {
            BodyGirth girth = item.getBodyGirth();
            if (girth != null) {
                // Each girth goes on its own line, and missing or non-positive values are skipped;
                // a girth with none set gives an empty string.
                appendGirth(sb, "胸围", girth.getBust());
                appendGirth(sb, "腰围", girth.getWaist());
                appendGirth(sb, "臀围", girth.getHipline());
                appendGirth(sb, "上臂围", girth.getUpperGirth());
                appendGirth(sb, "大腿围", girth.getThighGirth());
                appendGirth(sb, "小腿围", girth.getCalfGirth());
            }
        } else if (item.getSignCard() != null) {
            SignCard card = item.getSignCard();
            // The card name comes first. The first food follows "：" and later foods follow "、"; an
            // empty foods string adds nothing.
            sb.append(card.getCardName());
            if (StringUtils.isNotEmpty(card.getFoods())) {
                List<SignCard.UserSignCardFood> foods = JSON.parseArray(card.getFoods(), SignCard.UserSignCardFood.class);
                for (int i = 0; i < foods.size(); i++) {
                    SignCard.UserSignCardFood food = foods.get(i);
                    sb.append(i == 0 ? "：" : "、");
                    // A food has an amount only when its count is non-zero and it has a unit.
                    boolean amount = Float.compare(0, food.getCount()) != 0 && StringUtils.isNotEmpty(food.getUnit());
                    // Unit location 1 puts the amount before the food name; otherwise it follows
                    // after a space. With count 2, unit U and name N, this gives "2.0UN" or "N
                    // 2.0U". Without settings, the second form is used.
                    if (amount && settingBean != null && settingBean.getUnitLocation() == 1) {
                        sb.append(food.getCount()).append(food.getUnit()).append(food.getFoodName());
                    } else {
                        sb.append(food.getFoodName());
                        if (amount) {
                            sb.append(" ").append(food.getCount()).append(food.getUnit());
                        }
                    }
                }
            }
            if (StringUtils.isNotEmpty(card.getText())) {
                // Free text from the card goes on its own line after the foods.
                sb.append("\n").append(card.getText());
            }
        }
        return sb.toString();
    }

    private static void appendGirth(StringBuilder sb, String name, Float value) {
        // Null, zero and negative girths are left out.
        if (value == null || value <= 0) {
            return;
        }
        // A newline goes before every entry except the first.
        if (sb.length() > 0) {
            sb.append("\n");
        }
        sb.append(name).append("：").append(DensityUtils.formatWeight(value)).append("cm");
    }
}
