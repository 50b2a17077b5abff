/*
 * Vertical scrolling wheel built on one pixel offset, scrollOffset, where row p sits in the middle
 * at p times the item height; drawing, clamping and snapping all work from it. Touches move the
 * offset directly while dragging, and an OverScroller animates flings, snaps and taps.
 * computeScroll drives that animation each frame and calls settle when it stops; settle rounds to
 * a whole row if needed, returns to idle and reports a changed row. currentPosition keeps the old
 * row during a drag and changes only in settle or the setters, which is why programmatic moves
 * stay silent. Subclasses change row height and row drawing through getItemHeight and drawItem.
 */
package com.calmedor.weightrecord.ui.view.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text rows (each item's toString()). The middle row, between two
 * indicator lines, is the selected one. Dragging scrolls it, a release flings and then snaps to
 * a whole row, and a tap on another row scrolls that row to the middle. When a user scroll
 * settles, the listeners hear the new position. The data list is kept, not copied, so a change
 * of its contents shows on the next redraw.
 */
public class WheelPicker extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    /**
     * The list is read by index and drawn with String.valueOf; setData never leaves it null.
     */
    protected List data = new ArrayList();
    protected int textColor = 0xFFAAAAAA;
    protected int selectedTextColor = 0xFF333333;
    /** The fading of the row being drawn (rows further from the middle are fainter). */
    protected int itemAlpha = 255;
    private int visibleItemCount = 5;
    /**
     * Pixels scrolled, kept between 0 and (size - 1) times the item height by scrollTo; with 52 px
     * rows, 104 puts row 2 in the middle.
     */
    private int scrollOffset;
    /**
     * The row as last settled or set; during a drag it still holds the old row.
     */
    private int currentPosition;
    private int scrollState = SCROLL_STATE_IDLE;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private float downY;
    private float lastY;
    private boolean dragged;
    private OnItemSelectedListener onItemSelectedListener;
    private OnWheelChangeListener onWheelChangeListener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setStrokeWidth(density);
        indicatorPaint.setColor(0xFFE5E5E5);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        // An empty list gives min(current, -1) = -1, which the max turns into 0, so the position
        // is never negative.
        int position = Math.max(0, Math.min(currentPosition, this.data.size() - 1));
        // Any running animation stops and the offset jumps without listener calls; requestLayout
        // follows because the measured width depends on the widest item.
        scroller.forceFinished(true);
        currentPosition = position;
        scrollOffset = position * getItemHeight();
        requestLayout();
        invalidate();
    }

    public List getData() {
        return data;
    }

    /** Moves to position (smoothly when animated) without telling the listeners. */
    public void setSelectedItemPosition(int position, boolean animated) {
        if (data.isEmpty()) {
            return;
        }
        position = Math.max(0, Math.min(position, data.size() - 1));
        // Setting currentPosition before the animation makes settle find the row unchanged when it
        // ends, which keeps the listeners silent.
        currentPosition = position;
        scroller.forceFinished(true);
        if (animated) {
            // The 300 ms scroll runs through computeScroll, which still reports each offset to
            // onWheelScrolled.
            scroller.startScroll(0, scrollOffset, 0, position * getItemHeight() - scrollOffset, 300);
        } else {
            scrollOffset = position * getItemHeight();
        }
        invalidate();
    }

    public void setCurrentItem(int position, boolean animated) {
        setSelectedItemPosition(position, animated);
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        // An odd count keeps the selected row in the middle.
        visibleItemCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        onWheelChangeListener = listener;
    }

    protected int getItemHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Rows are 2.2 text lines tall, truncated; a 24 px line gives 52 px rows.
        return (int) ((fm.descent - fm.ascent) * 2.2f);
    }

    /** Draws one row centred on centerY. */
    protected void drawItem(Canvas canvas, Object item, float centerX, float centerY, boolean selected) {
        textPaint.setColor(selected ? selectedTextColor : textColor);
        textPaint.setAlpha(itemAlpha);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so moving the baseline by half of ascent plus descent centres the
        // glyph box on centerY.
        canvas.drawText(String.valueOf(item), centerX, centerY - (fm.ascent + fm.descent) / 2, textPaint);
    }

    /** Called when a user scroll settles on a new row, before the listeners. */
    protected void onPositionSettled(int oldPosition, int newPosition) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object o : data) {
            textWidth = Math.max(textWidth, textPaint.measureText(String.valueOf(o)));
        }
        // Width fits the widest item plus padding and 32dp; resolveSize then lets an exact or
        // smaller parent size win.
        int w = (int) textWidth + getPaddingLeft() + getPaddingRight() + (int) (32 * density);
        int h = getItemHeight() * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The nearest row gets the selected colour even mid-drag, before settle changes
        // currentPosition.
        int nearest = Math.round(scrollOffset / (float) itemHeight);
        // One row beyond half the visible count is drawn on each side so rows cut by the edges
        // still show; with 5 visible, half is 3, and rows nearest - 3 to nearest + 3 are drawn,
        // skipping those outside the list.
        int half = visibleItemCount / 2 + 1;
        for (int i = nearest - half; i <= nearest + half; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - scrollOffset;
            float distance = Math.abs(y - centerY) / (itemHeight * (half + 0.5f));
            // Alpha falls linearly with distance over half + 0.5 rows, floored at 15%; with half
            // 3, a row one step away gets 255 x (1 - 1/3.5) = 182, and the floor is 38.
            int alpha = (int) (255 * Math.max(0.15f, 1f - distance));
            itemAlpha = alpha;
            drawItem(canvas, data.get(i), centerX, y, i == nearest);
        }
        // The two indicator lines lie half a row above and below the centre, framing the middle
        // row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, indicatorPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, indicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty() || !isEnabled()) {
            // Returning false on an empty or disabled wheel leaves the gesture to the parent.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch halts a running fling or snap where it is.
                scroller.forceFinished(true);
                downY = lastY = event.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Nothing scrolls until the finger passes the touch slop; lastY still equals downY
                // then, so the first step scrolls the whole distance from the down point.
                if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (dragged) {
                    // Moving the finger up raises the offset and brings later rows to the middle.
                    scrollTo(scrollOffset + (int) (lastY - event.getY()));
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    velocityTracker.computeCurrentVelocity(1000, maxFling);
                    // Velocity is in px per second, capped at the maximum fling; its sign is
                    // flipped because the offset grows opposite to the finger.
                    int velocity = (int) -velocityTracker.getYVelocity();
                    setScrollState(SCROLL_STATE_SCROLLING);
                    if (Math.abs(velocity) > minFling) {
                        // The fling is bounded to valid offsets, and its end is rounded to a row:
                        // with 52 px rows, an end of 290 becomes round(5.58) x 52 = 312, row 6.
                        scroller.fling(0, scrollOffset, 0, velocity, 0, 0, 0, maxOffset());
                        // Land the fling on a whole row.
                        int end = scroller.getFinalY();
                        scroller.setFinalY(Math.round(end / (float) getItemHeight()) * getItemHeight());
                        invalidate();
                    } else {
                        snap();
                    }
                } else {
                    // A tap on another row brings that row to the middle.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
                    // With the centre at 130 and 52 px rows, a tap at y 240 gives round(2.1) = 2
                    // rows below; the target counts from currentPosition and is clamped to the
                    // list. A tap on the middle row scrolls nothing.
                    if (rows != 0) {
                        setScrollState(SCROLL_STATE_SCROLLING);
                        int target = Math.max(0, Math.min(data.size() - 1, currentPosition + rows));
                        scroller.startScroll(0, scrollOffset, 0, target * getItemHeight() - scrollOffset, 250);
                        invalidate();
                    }
                    // performClick runs for every tap, the middle row included.
                    performClick();
                }
                // The tracker is released at each gesture end and obtained again on the next
                // event.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still snaps to the nearest row and settles.
                snap();
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void computeScroll() {
        // computeScroll runs during drawing; the invalidate keeps frames coming until the scroller
        // stops.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrY());
            invalidate();
            // settle runs on the frame where the scroller ends.
            if (scroller.isFinished()) {
                settle();
            }
        } else if (scrollState == SCROLL_STATE_SCROLLING) {
            // A state still SCROLLING with no animation running, as when a touch stopped a fling
            // without dragging, is settled on the next draw.
            settle();
        }
    }

    private int maxOffset() {
        // 0 for an empty or one-row list, so such a list cannot scroll.
        return Math.max(0, (data.size() - 1) * getItemHeight());
    }

    private void scrollTo(int offset) {
        // This one-argument method only changes scrollOffset and does not move the View's own
        // scroll position; every call reports the clamped offset, whether it changed or not.
        scrollOffset = Math.max(0, Math.min(offset, maxOffset()));
        if (onWheelChangeListener != null) {
            onWheelChangeListener.onWheelScrolled(scrollOffset);
        }
        invalidate();
    }

    private void snap() {
        int itemHeight = getItemHeight();
        // An offset of 130 with 52 px rows rounds 2.5 up to row 3, target 156.
        int target = Math.round(scrollOffset / (float) itemHeight) * itemHeight;
        setScrollState(SCROLL_STATE_SCROLLING);
        // When already on a row it settles at once; otherwise a 200 ms scroll runs, and
        // computeScroll settles when it ends.
        if (target == scrollOffset) {
            settle();
        } else {
            scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 200);
            invalidate();
        }
    }

    private void settle() {
        int itemHeight = getItemHeight();
        // An offset between rows, as after a fling cut short, is snapped first; snap comes back
        // here once aligned.
        if (scrollOffset % itemHeight != 0) {
            snap();
            return;
        }
        setScrollState(SCROLL_STATE_IDLE);
        // Listeners hear only a real change of row, in this order: onPositionSettled, the item
        // listener with the row's object, then the wheel listener.
        int position = Math.max(0, Math.min(scrollOffset / itemHeight, data.size() - 1));
        if (position == currentPosition) {
            return;
        }
        int old = currentPosition;
        currentPosition = position;
        onPositionSettled(old, position);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, data.get(position), position);
        }
        if (onWheelChangeListener != null) {
            onWheelChangeListener.onWheelSelected(position);
        }
    }

    private void setScrollState(int state) {
        // A repeated state is not reported again.
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (onWheelChangeListener != null) {
            onWheelChangeListener.onWheelScrollStateChanged(state);
        }
    }
}
