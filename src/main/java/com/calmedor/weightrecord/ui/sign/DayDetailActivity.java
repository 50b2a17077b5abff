/*
 * Shows one calendar day's records by hosting a DayDetailFragment for that day and driving it from
 * the page's own controls. The activity turns the incoming start-of-day seconds into the title and
 * the fragment's argument, then switches the fragment between card, grouped and share-text modes
 * and toggles emoji. It copies the share text, and it shows the record count the fragment reports
 * back through OnLoadDataListener.
 */
package com.calmedor.weightrecord.ui.sign;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.component.EnumDateFormatter;
import com.calmedor.weightrecord.util.DateUtils;

/**
 * One day's records (DayDetailFragment) from a calendar tap: the card list, the grouped list or
 * the share text with or without emoji, which can be copied.
 */
public class DayDetailActivity extends AppCompatActivity implements DayDetailFragment.OnLoadDataListener {

    private DayDetailFragment fragment;
    private TextView countTv;

    /** dateNum is the day's start in unix seconds, as the calendar's CalendarClickEvent carries it. */
    public static void to(Activity activity, int dateNum) {
        Intent intent = new Intent(activity, DayDetailActivity.class);
        intent.putExtra("dateNum", dateNum);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_detail);
        // The extra and its default are unix seconds; without an extra the page opens on today.
        int dateNum = getIntent().getIntExtra("dateNum", (int) (System.currentTimeMillis() / 1000));
        // The multiply is done in long, because 1700000000 × 1000 would overflow an int. The day
        // start returned in seconds is scaled back to milliseconds for Date.
        java.util.Date day = new java.util.Date(DateUtils.getDayStartUnix(dateNum * 1000L) * 1000L);
        ((TextView) findViewById(R.id.titleTV)).setText(DateUtils.formatDate(day, EnumDateFormatter.DATE_YEAR_MONTH_DAY_DOT));
        countTv = findViewById(R.id.day_count_tv);
        findViewById(R.id.id_left_layout).setOnClickListener(v -> finish());

        fragment = new DayDetailFragment();
        Bundle args = new Bundle();
        // The fragment gets the normalised day start in seconds and opens in mode 2, the grouped
        // list.
        args.putLong("dateTime", day.getTime() / 1000);
        args.putInt("curType", 2);
        fragment.setArguments(args);
        fragment.setOnLoadDataListener(this);
        // commitNow attaches the fragment synchronously, before the controls below start calling
        // into it.
        getSupportFragmentManager().beginTransaction().replace(R.id.day_detail_container, fragment).commitNow();

        findViewById(R.id.type_card_tv).setOnClickListener(v -> fragment.setCurType(1));
        findViewById(R.id.type_group_tv).setOnClickListener(v -> fragment.setCurType(2));
        findViewById(R.id.type_text_tv).setOnClickListener(v -> fragment.setCurType(3));
        CheckBox emojiCb = findViewById(R.id.emoji_cb);
        emojiCb.setOnCheckedChangeListener((b, checked) -> fragment.setShowEmoji(checked));
        findViewById(R.id.copy_tv).setOnClickListener(this::copyShareText);
    }

    private void copyShareText(View v) {
        // Copying switches to mode 3 first, since getShareText gives the share-text mode's
        // content. A null text becomes an empty clip.
        fragment.setCurType(3);
        String text = fragment.getShareText();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("share", text == null ? "" : text));
    }

    @Override
    public void onLoadComplete(int position, int length) {
        // countTv is assigned in onCreate, so a count arriving before it exists is skipped.
        if (countTv != null) {
            countTv.setText(length + "条记录");
        }
    }

    @Override
    public void onDataChange(int position) {
    }
}
