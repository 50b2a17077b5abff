package com.calmedor.weightrecord.ui.sign;

/**
 * The day detail page (DayDetailActivity) and its per-day view (DayDetailFragment).
 */
public interface DayDetailContract {

    interface DayDetailView {
        /** The day shown, unix seconds of its start. */
        int getDateKey();

        void setOnLoadDataListener(DayDetailFragment.OnLoadDataListener listener);

        void setShowEmoji(boolean showEmoji);

        /** The day's share text (mode 3), null before the view exists. */
        String getShareText();

        /** 1 the card list, 2 the grouped list, 3 the share text. */
        void setCurType(int curType);
    }
}
