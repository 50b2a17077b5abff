package com.calmedor.weightrecord.ui.sign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmedor.weightrecord.R;

import java.util.List;

/**
 * One block of the item statistics page: a title line (e.g. "12天 · 米饭 · 日均1.5碗") and, under
 * it, one line per unit; without lines only the title shows.
 */
public class SignDetailTextItemView extends LinearLayout {

    private final TextView titleTv;
    private final LinearLayout linesLl;

    public SignDetailTextItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_sign_detail_text_item, this, true);
        titleTv = findViewById(R.id.sign_detail_title_tv);
        linesLl = findViewById(R.id.sign_detail_lines_ll);
    }

    public void bindData(CharSequence title, List<String> lines) {
        titleTv.setText(title);
        linesLl.removeAllViews();
        if (lines == null || lines.isEmpty()) {
            linesLl.setVisibility(View.GONE);
            return;
        }
        linesLl.setVisibility(View.VISIBLE);
        for (String line : lines) {
            TextView lineTv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_sign_detail_text_line, linesLl, false);
            lineTv.setText(line);
            linesLl.addView(lineTv);
        }
    }
}
