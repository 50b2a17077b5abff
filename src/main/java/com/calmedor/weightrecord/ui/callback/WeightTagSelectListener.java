package com.calmedor.weightrecord.ui.callback;

import com.calmedor.weightrecord.db.WeightTag;

/**
 * A weight tag row was chosen, with its position in the list.
 */
public interface WeightTagSelectListener {
    void onTagSelected(WeightTag item, int position);
}
