package com.calmedor.weightrecord.ui.view.stickyitemdecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the pinned copy of a list's section header, laid over the top of the list. The
 * StickyItemDecoration on the list tells it which header row to show (the data callback fills
 * the copy in) and pushes it up when the next header arrives.
 */
public class StickyHeadContainer extends FrameLayout {

    public interface DataChangeCallback {
        void onDataChange(int pos);
    }

    private DataChangeCallback dataCallback;
    private int dataPosition = -1;

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataCallback(DataChangeCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /** Shows the header of adapter position pos; the callback runs only when it changes. */
    void showHeader(int pos) {
        setVisibility(VISIBLE);
        if (pos != dataPosition) {
            dataPosition = pos;
            if (dataCallback != null) {
                dataCallback.onDataChange(pos);
            }
        }
    }

    void hideHeader() {
        setVisibility(INVISIBLE);
        dataPosition = -1;
    }

    /** Moves the header up by the part the next header already covers (offset <= 0). */
    void scrollChild(int offset) {
        setTranslationY(offset);
    }
}
