package com.calmedor.weightrecord.ui.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.ui.base.YunmaiBaseActivity;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * All of the user's records (the "全部" link of the home sign list and the personal centre's
 * record entry): weight records, food and exercise cards and girth records, newest first, with the
 * day over the day's first row. A card type other than -1 lists only the cards of that type. The
 * rows come from SignDataManager and are shown again whenever a read of the sign data ends.
 */
public class AllSignRecordActivity extends YunmaiBaseActivity {

    private static final String EXTRA_CARD_TYPE = "card_type";

    private int cardType;
    private RecordAdapter adapter;
    private View emptyView;

    public static void to(Activity activity, int cardType) {
        Intent intent = new Intent(activity, AllSignRecordActivity.class);
        intent.putExtra(EXTRA_CARD_TYPE, cardType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_sign_record);
        cardType = getIntent().getIntExtra(EXTRA_CARD_TYPE, -1);
        AppCompatImageView backIv = findViewById(R.id.id_left);
        backIv.setColorFilter(SkinManager.getInstance(this).getCurrentSkin().getSkinColor());
        backIv.setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.tv_record_empty);
        RecyclerView recyclerView = findViewById(R.id.rv_sign_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter();
        recyclerView.setAdapter(adapter);
        EventBus.getDefault().register(this);
        showRecords();
    }

    private void showRecords() {
        List<SignCardItem> records = new ArrayList<>();
        long lastDay = -1;
        for (SignCardItem item : SignDataManager.getInstance(this).getCardList(false)) {
            if (cardType != -1 && item.getItemType() != cardType) {
                continue;
            }
            // Marked again after filtering, so each shown day keeps its date row.
            item.setFirst(item.getDateNum() != lastDay);
            lastDay = item.getDateNum();
            records.add(item);
        }
        adapter.setNewData(records);
        emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignDataEvent(EventModels.EmptyEventH event) {
        showRecords();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * One record a row: its day (first row of the day only), its time and what was recorded.
     */
    private static class RecordAdapter extends BaseQuickAdapter<SignCardItem, BaseViewHolder> {

        RecordAdapter() {
            super(R.layout.item_all_sign_record);
        }

        @Override
        protected void convert(BaseViewHolder helper, SignCardItem item) {
            int time = (int) item.getRecordTime();
            helper.setGone(R.id.tv_record_day, item.isFirst());
            helper.setText(R.id.tv_record_day, DateUtils.getRelativeDayLabel(time));
            helper.setText(R.id.tv_record_time, DateUtils.getHourMinuteString(mContext, time));
            helper.setText(R.id.tv_record_content, describe(item));
        }

        private String describe(SignCardItem item) {
            if (item.getItemType() == 1000) {
                return "体重 " + DensityUtils.toDisplayWeight(item.getWeightChart().getWeight())
                        + DensityUtils.getWeightUnit(mContext);
            }
            if (item.getItemType() == 3002) {
                return "体围记录";
            }
            SignCard card = item.getSignCard();
            String name = TextUtils.isEmpty(card.getCardName())
                    ? CardTypeHelper.CardTypeChecker.getCardName(card.getCardType()) : card.getCardName();
            return card.getCalory() != null ? name + " " + card.getCalory() + "千卡" : name;
        }
    }
}
