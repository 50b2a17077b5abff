/*
 * Fragment whose cover view turns vertical drags into events: the listener records where a press
 * starts, dispatches a DragOffsetAction with the distance moved on each move, and a
 * DragReleaseAction when the finger lifts or the gesture is cancelled. initCoverTouch() uses
 * viewCover, so it only works after that field has been bound.
 */
package com.calmedor.weightrecord.ui.main;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPFragment;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.common.event.DragOffsetAction;
import com.calmedor.weightrecord.common.event.DragReleaseAction;
import com.calmedor.weightrecord.util.log.DebugLogger;

public class AddWeightFragment extends BaseMVPFragment {
    @BindView(R.id.view_cover)
    View viewCover;

    /**
     * Raw screen y of the last ACTION_DOWN, the baseline that each move is measured from.
     */
    float touchDownY;
    float rawTouchY;
    /**
     * rawTouchY minus touchDownY: a press at 800 moved to 650 gives -150, so upward drags are
     * negative.
     */
    float touchOffset;
    int cachedLeft;
    int cachedTop;
    int cachedRight;
    int cachedBottom;
    View contentView;
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_weight;
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initCoverTouch() {
        viewCover.setOnTouchListener(coverTouchListener);
    }

    // Tracks the vertical drag on the cover view and reports the offset and the release
    View.OnTouchListener coverTouchListener =new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Read before the switch, so rawTouchY holds the latest position for every action
            // type.
            rawTouchY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchOffset = rawTouchY - touchDownY;
                    DebugLogger.logWarn("\u504f\u79fb\u91cf " + touchOffset);
                    new DragOffsetAction(touchOffset).dispatch();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    new DragReleaseAction().dispatch();
                    break;
            }
            // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture arriving
            // at this listener.
            return true;
        }
    };

    /**
     * Returns the same listener instance that initCoverTouch() installs on the cover.
     */
    public View.OnTouchListener getCoverTouchListener(){
        return coverTouchListener;
    }

    public void onClickEvent(View view){
        view.getId();
    }
}
