/*
 * Turns touch input into horizontal scrolling of the viewport, clicks and long presses on columns,
 * and momentum scrolling that always ends snapped to a column boundary. Touch-down stops any
 * motion and posts a 500 ms long-press check to the ActivityStack handler. Moves past the touch
 * slop switch to dragging and feed dragBy, which clamps the offset to [0, max]. On release, the
 * velocity decides whether to report a click and whether FlingScroller flings or settles.
 * FlingScroller runs once per animation frame, passing OverScroller deltas to dragBy and finishing
 * in settleToTick, which reports onSnapped. In float drag mode, moves drag the dragHelper instead,
 * and release commits the highlight index as the click index.
 */
package com.calmedor.weightrecord.ui.view.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.VelocityTrackerCompat;
import androidx.core.view.ViewCompat;

import com.ly.fastdevelop.utils.DensityUtil;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.view.chart.datasets.ChartDataSet;
import com.calmedor.weightrecord.ui.view.chart.datasets.Entry;
import com.calmedor.weightrecord.ui.view.chart.renderer.HighlightRenderer;
import com.calmedor.weightrecord.ui.view.chart.renderer.XAxisRenderer;
import com.calmedor.weightrecord.ui.view.chart.component.ChartDragHelper;
import com.calmedor.weightrecord.ui.view.chart.component.ChartMarkerView;

import java.util.List;

public class ChartView extends ChartBaseView {


    /**
     * Scroll states passed to OnChartViewListener.onScrollChanged. SETTLING covers both flinging
     * and snapping to a tick.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private int scrollState = SCROLL_STATE_IDLE;


    private ReportClickListener onReportClick;

    private OnChartViewListener onChartViewListener;
    private VelocityTracker velocityTracker;

    private float downX;

    /**
     * Set when the long-press runnable fires, so the following ACTION_UP does not also report a
     * plain click.
     */
    private boolean longPressFired;

    private float lastTouchX;
    private float lastTouchY;
    /**
     * 触摸事件id
     */
    private int activePointerId = INVALID_POINTER_ID;

    private static final int INVALID_POINTER_ID = -1;
    /**
     * Delay in milliseconds before a held finger counts as a long press.
     */
    private final int longPressTimeout = 500;


    protected boolean isFloatDragMode = false;
    protected ChartDragHelper dragHelper;

    /**
     * Read from ViewConfiguration in init(). These fields have no initializers, so the values set
     * there survive construction.
     */
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;

    /**
     * This initializer runs after ChartBaseView's constructor has already called init(), so init()
     * cannot use the scroller.
     */
    private final FlingScroller scroller = new FlingScroller();

    // 插值器
    static final Interpolator SCROLLER_INTERPOLATOR = new Interpolator() {
        // Quintic ease-out, (t-1)^5 + 1. It maps 0 to 0, 0.5 to 0.96875 and 1 to 1, so most of the
        // distance is covered early.
        public float getInterpolation(float t) {
            t -= 1.0F;
            return t * t * t * t * t + 1.0F;
        }
    };

    public interface OnChartViewListener {
        void onSnapped(int position);

        void onScrollChanged(int state);
    }

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns a touch point into a column index on the first data set and reports it as a click or
     * long press. Touches below the content bottom, and touches whose finger has moved more than
     * 10 dp from the down point, are ignored.
     */
    private void dispatchReportClick(float x, float y, boolean isLongClick) {
        if (chartData == null) {
            return;
        }
        List<ChartDataSet<Entry>> dataSetList = chartData.getDataSets();
        if (dataSetList == null || dataSetList.size() == 0)
            return;

        if (y > chartData.getContentBottom()) {
            return;
        }

        // Whichever path triggered the dispatch, any pending long-press check is dropped here.
        ActivityStack.getInstance().getHandler().removeCallbacks(longPressRunnable);


        if (onReportClick != null) {
            //滑动距离大于一定距离
            if (Math.abs(downX - lastTouchX) > DensityUtil.dp2px(getContext(), 10.0F)) {
                return;
            }
            // Only the first data set is used for hit testing.
            final ChartDataSet<Entry> dataSet = dataSetList.get(0);
            final float columnWidth = dataSet.getColumnWidth();
            float offset = viewport.getOffset();
            float tx = dataSet.getStartOffset();
            // With a positive start offset, the index is (offset + x - tx + w/2) / w, relative to
            // where the set begins. Example: offset 0, tx 40, w 100 and x 190 give 200 / 100 =
            // column 2. Without it, index = (offset + x) / w truncated, so offset 250 and x 120
            // give 3.
            if (dataSet.getStartOffset() > 0) {
                //按数据集左侧偏移量修正点击位置
                offset += (x-tx);
                //加上半个列宽，按就近取索引
                x = columnWidth / 2;
            }

            //查找实际点击的数据,
            int clickIndex = (int) ((offset + x) / columnWidth);

            // An index past the data yields no entry and no callback.
            Entry dataClick = dataSet.getEntry(clickIndex);
            if(dataClick==null){
                return;
            }
            if (!dataClick.isHasData()) {
                //查找左右两侧最近的节点
                Entry leftNextEntry = dataSet.getPreviousEntry(clickIndex);
                Entry rightNextEntry = dataSet.getNextEntry(clickIndex);


                // Starts from the left neighbour and switches to the right one when there is no
                // left one or the right one is strictly closer, so a tie goes left. Example: click
                // 5, left 3, right 6 gives 6.
                Entry nextEntry = leftNextEntry == null ? null : leftNextEntry;
                if (leftNextEntry == null || (rightNextEntry != null && leftNextEntry != null && rightNextEntry.getPosition() - clickIndex < clickIndex - leftNextEntry.getPosition())) {
                    nextEntry = rightNextEntry;
                }

                // If the chosen neighbour also lacks data, control falls to the check below and
                // nothing is reported.
                if (nextEntry != null && nextEntry.isHasData()) {
                    if(isLongClick){
                        onReportClick.onLongClick(nextEntry.getPosition());
                    }else{
                        onReportClick.onClick(nextEntry.getPosition());
                    }

                    return;
                }
            }
            if (!dataClick.isHasData()) {
                return;
            }

            if(isLongClick){
                onReportClick.onLongClick(clickIndex);
            }else{
                onReportClick.onClick(clickIndex);
            }

        }
    }


    /**
     * 浮标拖动模式下拖动浮标，否则滚动图表
     */
    private void dragBy(float dx, int dy) {
        // In scroll mode the new offset is kept within [0, maxOffset]. Hitting either bound moves
        // exactly to it and stops the fling scroller.
        if (isFloatDragMode()) {
            dragHelper.drag(dx);
        } else {
            float position = viewport.getOffset();
            if (position + dx > 0
                    && position + dx < viewport.getMaxOffset(viewXAnimation, 0)) {
                viewport.scrollBy(dx);
            } else if (position + dx >= viewport.getMaxOffset(viewXAnimation, 0)) {
                viewport.scrollBy(viewport.getMaxOffset(viewXAnimation, 0) - position);
                scroller.stop();
            } else if (position + dx < 0) {
                viewport.scrollBy(-position);
                scroller.stop();
            }
        }
        postInvalidate();
    }

    /**
     * Shared by ACTION_UP and ACTION_CANCEL.
     */
    private void endTouch() {
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
        // Leaving float drag mode turns the highlight's final index into the selected column and
        // resets the drag offset.
        if (isFloatDragMode) {
            setClickIndex(highlightRenderer.getHighlightIndex());
            isFloatDragMode = false;
            dragHelper.setDragOffset(0);
        }
        ActivityStack.getInstance().getHandler().removeCallbacks(longPressRunnable);
    }

    /**
     * 等待检测长按事件
     */
    private Runnable longPressRunnable = new Runnable() {
        // Finger movement does not remove this callback. Instead, dispatchReportClick ignores it
        // once lastTouchX is more than 10 dp from downX.
        @Override
        public void run() {
            //按下手指一直没有滑动超过指定长度，触发长按事件
            longPressFired = true;
            dispatchReportClick(lastTouchX, lastTouchY, true);
        }
    };

    /**
     * 0 空闲状态
     * 1 拖动状态
     * 2定位状态（fling)
     */
    private void setScrollState(int state) {
        // Repeating the current state notifies nobody. Every state other than SETTLING stops the
        // fling scroller, which is how a touch-down halts momentum.
        if (state == scrollState) {
            return;
        }
        //拖动状态
        scrollState = state;
        if (onChartViewListener != null) {
            onChartViewListener.onScrollChanged(state);
        }
        if (state != SCROLL_STATE_SETTLING) {
            scroller.stop();
        }
    }

    /**
     * Called from ChartBaseView's constructor after the viewport exists but before this class's
     * field initializers run. Fields assigned here must not carry initializers, or those would
     * overwrite them.
     */
    @Override
    protected void init() {
        super.init();
        dragHelper = new ChartDragHelper();
        chartRenderer = new XAxisRenderer(viewport, this);
        highlightRenderer = new HighlightRenderer(viewport, this,dragHelper);
        markerView=new ChartMarkerView(getContext());
        // The slop and fling limits are scaled by the device density.
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

    }

    public float getCurrVelocity() {
        if (scroller == null) {
            return 0;
        } else {
            return scroller.getVelocity();
        }
    }

    public OnChartViewListener getOnChartViewListener() {
        return onChartViewListener;
    }

    public ReportClickListener getOnReportClick() {
        return onReportClick;
    }

    public boolean isFloatDragMode() {
        return isFloatDragMode;
    }

    /**
     * Always returns true so the whole gesture keeps coming to this view. A copy of each event
     * goes to the velocity tracker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventAddedToVelocityTracker = false;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        final int action = MotionEventCompat.getActionMasked(event);
        final int actionIndex = MotionEventCompat.getActionIndex(event);
        // The copy is recycled at the end. Only ACTION_UP adds it before the switch, so its last
        // point counts in the velocity.
        MotionEvent vtev = MotionEvent.obtain(event);
        switch (action) {
            // Stops any fling, clears the selection, and restarts the long-press timer from this
            // touch.
            case MotionEvent.ACTION_DOWN:
                //单指第一次接触屏幕
                //清空上一次fling速率
                setScrollState(SCROLL_STATE_IDLE);
                //选中第一个id
                activePointerId = event.getPointerId(0);

                //记录按下的位置
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                downX =  event.getX();
                longPressFired = false;
                setClickIndex(-1);
                ActivityStack.getInstance().getHandler().removeCallbacks(longPressRunnable);
                ActivityStack.getInstance().getHandler().postDelayed(longPressRunnable, longPressTimeout);
                break;

            // A new finger becomes the active pointer, and the tracking point moves to it.
            case MotionEvent.ACTION_POINTER_DOWN: {
                //多指触摸屏幕
                //获取当前按下的id索引
                activePointerId = event.getPointerId(actionIndex);
                //获取X轴的位置
                lastTouchX = event.getX(actionIndex);
                lastTouchY = event.getY(actionIndex);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // An active pointer missing from the event makes this move unhandled.
                final int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    return false;
                }
                final float x = event.getX(index);
                // dx is positive when the finger moves left, which increases the offset.
                // lastTouchX only advances while dragging, so before the slop is crossed dx
                // measures from the down point.
                float dx = lastTouchX - x;

                if (scrollState != SCROLL_STATE_DRAGGING) {
                    boolean startScroll = false;
                    //判断是否超过滑动阈值
                    if (Math.abs(dx) > touchSlop) {
                        // The slop is subtracted so content does not jump when dragging starts.
                        // Example: slop 16 and a 20 px move left give dx 4.
                        if (dx > 0) {
                            dx -= touchSlop;
                        } else {
                            dx += touchSlop;
                        }
                        startScroll = true;
                    }
                    //达到移动的临界点
                    if (startScroll) {
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    lastTouchX = x;
                    lastTouchY = event.getY(index);
                    //进行移动
                    dragBy(dx, 0);
                }

            }//滑动事件
            break;
            // When the active finger lifts, the other of the first two pointers takes over, and
            // lastTouchX is reset so the next move starts from it.
            case MotionEvent.ACTION_POINTER_UP: {
                //多指松开
                final int pointerIndex = actionIndex;
                final int pointerId = event.getPointerId(pointerIndex);


                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastTouchX = (int) (event.getX(newPointerIndex) + 0.5f);
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                velocityTracker.addMovement(vtev);
                eventAddedToVelocityTracker = true;
                // Velocity is in pixels per second, capped at maxFlingVelocity. It is negated to
                // match the dx sign used by dragBy.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final float xVelocity = -VelocityTrackerCompat.getXVelocity(velocityTracker, activePointerId);

                // A release counts as a click only if no long press fired and the finger was
                // moving at under 500 px/s.
                if (!longPressFired && Math.abs(xVelocity) < 500 && onReportClick != null) {
                    dispatchReportClick(vtev.getX(), vtev.getY(), false);
                }

                //无浮标模式下
                if (!isFloatDragMode()) {
                    // Below the minimum fling velocity the view snaps to a tick. Otherwise the
                    // velocity is clamped to ±maxFlingVelocity and flung.
                    float x = 0;
                    if (Math.abs(xVelocity) < minFlingVelocity) {
                        x = 0;
                    } else {
                        x = Math.max(-maxFlingVelocity, Math.min(xVelocity, maxFlingVelocity));
                    }
                    if (x != 0) {
                        scroller.fling((int) x);
                    } else {
                        //定位到最近刻度值
                        scroller.settleToTick();
                    }
                }
                //取消
                endTouch();
            }
            break;
            // A cancelled gesture runs the same cleanup as a release but neither dispatches a
            // click nor starts any motion.
            case MotionEvent.ACTION_CANCEL: {
                endTouch();
            }
            break;
        }
        if (!eventAddedToVelocityTracker) {
            velocityTracker.addMovement(vtev);
        }
        vtev.recycle();
        return true;
    }

    public void setIsFloatDragMode(boolean isFloatDragMode) {
        this.isFloatDragMode = isFloatDragMode;
    }

    public void setOnChartViewListener(OnChartViewListener onChartViewListener) {
        this.onChartViewListener = onChartViewListener;
    }

    public void setOnReportClick(ReportClickListener mOnReportClick) {
        this.onReportClick = mOnReportClick;
    }

    /**
     * 内部滚动类
     */
    private class FlingScroller implements Runnable {
        /**
         * lastX is the OverScroller position already passed to dragBy. Each frame sends only the
         * difference.
         */
        private int lastX = 0;
        //是否运行中
        private boolean running = false;
        //运行期间是否有新的调度请求
        private boolean pending = false;

        private OverScroller scroller;

        public FlingScroller() {
            scroller = new OverScroller(getContext(), SCROLLER_INTERPOLATOR);
        }

        /**
         * running and pending let a schedule() call made during run() defer the repost until
         * endRun, so the runnable is never posted twice.
         */
        private void beginRun() {
            pending = false;
            running = true;
        }

        private void endRun() {
            running = false;
            //运行期间有新的调度请求时，重新调度
            if (pending) {
                schedule();
            }
        }

        /**
         * Starts from 0 with unbounded limits. The real bounds are applied by dragBy, which stops
         * the scroller on reaching them.
         */
        public void fling(int velocity) {
            lastX = 0;
            //fling过程中，设置滚动类型为settling
            setScrollState(SCROLL_STATE_SETTLING);
            //fling单方向惯性滑动。X轴
            scroller.fling(0, 0,// start
                    velocity, 0, // velocities
                    Integer.MIN_VALUE, Integer.MAX_VALUE, // x
                    Integer.MIN_VALUE, Integer.MAX_VALUE // y
            );
            schedule();
        }

        public float getVelocity() {
            return scroller.getCurrVelocity();
        }

        /**
         * removeCallbacks before postOnAnimation keeps at most one pending frame callback.
         */
        void schedule() {
            if (running) {
                pending = true;
            } else {
                //移除待执行的任务
                removeCallbacks(this);
                //在下一帧动画时执行
                ViewCompat.postOnAnimation(ChartView.this, this);
            }
        }

        //定位到刻度值
        public void settleToTick() {
            // Does nothing without data. Otherwise it either declares the scroll finished or
            // starts a 200 ms scroll to the nearer column boundary of the first data set.
            if (chartData == null || chartData.getDataSets() == null || chartData.getDataSets().size() == 0)
                return;
            //当前偏移的x轴距离
            final float curX = viewport.getOffset();
            //实际每刻度间隔
            float columnWidth = chartData.getDataSets().get(0).getColumnWidth();
            // leftCurX is the integer pixel distance past the last boundary.
            int leftCurX = (int) (curX % columnWidth);

            // Being within 1 px of a boundary, or at or past the maximum offset, counts as
            // snapped. Example: w 100 and offset 1200.4 give remainder 0, so it goes idle and
            // reports onSnapped.
            if (leftCurX < 1 || leftCurX > columnWidth - 1 || curX >= viewport.getMaxOffset(viewXAnimation, 0)) {
                setScrollState(SCROLL_STATE_IDLE);
                //触发滚动完成事件
                if (onChartViewListener != null) {
                    onChartViewListener.onSnapped(viewport.getCurrentIndex(viewXAnimation, columnWidth));
                }
                return;
            }
            lastX = 0;
            setScrollState(SCROLL_STATE_SETTLING);
            //判断偏移距离，小于2分之一校准到左边，大于2分之一，校准到右边
            if (leftCurX > columnWidth / 2) {
                // Example: w 100 and offset 1270 give remainder 70, which is over half, so it
                // scrolls +30 to 1300. An offset of 1230 instead scrolls -30 to 1200.
                scroller.startScroll(0, 0,
                        (int) (columnWidth - leftCurX),
                        0, 200);
            } else {
                scroller.startScroll(0, 0,
                        -(int) (leftCurX),
                        0, 200);
            }
            schedule();
        }

        /**
         * 停止并丢弃挂起的任务
         */
        public void stop() {
            //移除待执行的任务
            removeCallbacks(this);
            // The running and pending flags are left as they are. When dragBy hits a bound during
            // run(), the schedule() that follows still re-posts, the aborted scroller then reports
            // no movement, and settleToTick treats the bound as snapped.
            scroller.abortAnimation();
        }

        @Override
        public void run() {

            //标记为执行状态
            beginRun();
            OverScroller overScroller = scroller;
            // While the scroller moves, each frame applies its delta and re-schedules. When it
            // stops, settleToTick either starts a snap, which runs through here again, or
            // finishes.
            if (overScroller.computeScrollOffset()) {
                //moving
                //当前偏移量
                final int x = overScroller.getCurrX();
                //获取fling偏移量
                final int dx = x - lastX;
                lastX = x;
                dragBy(dx, 0);
                schedule();
            } else {
                //定位到刻度值
                settleToTick();
            }
            // Re-posts here if settleToTick or the moving branch asked for another frame during
            // this run.
            endRun();
        }
    }

}
