/*
 * Base chart view that owns a ChartViewport and three animators, and lets a subclass supply a
 * chart renderer and a highlight renderer, which onDraw runs in that order. setChartData works out
 * the viewport's maximum scroll offset from the data sets. getIndexAt and scrollToIndex convert
 * between the viewport offset and a column index using a data set's column width. clickIndex holds
 * the selected column, with -1 for none, and setClickIndex requests a redraw. The view has no
 * children and adds no touch or scroll handling of its own.
 */
package com.calmedor.weightrecord.ui.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.calmedor.weightrecord.ui.view.chart.datasets.ChartData;
import com.calmedor.weightrecord.ui.view.chart.datasets.ChartDataSet;
import com.calmedor.weightrecord.ui.view.chart.datasets.Entry;
import com.calmedor.weightrecord.ui.view.chart.renderer.ChartRenderer;
import com.calmedor.weightrecord.ui.view.chart.renderer.HighlightRenderer;
import com.calmedor.weightrecord.ui.view.chart.component.ChartMarkerView;
import com.calmedor.weightrecord.ui.view.chart.component.ChartViewport;

import java.util.List;

/**
 * 用于单一控制刻度尺的绘制
 * 不处理刻度尺滚动状态
 */
public class ChartBaseView extends View {

    //参考Viewport模型，chartview
    protected ChartViewport viewport ;
    protected ChartData<ChartDataSet<Entry>> chartData;
    protected ChartRenderer chartRenderer;
    protected HighlightRenderer highlightRenderer;
    protected ChartMarkerView markerView;

    protected ViewXAnimator viewXAnimation;

    protected ViewPositionAnimator viewAnimation;
    protected ChartDotAnimator viewDotAnimation;

    //点击数据index
    protected int clickIndex=-1;

    public ChartBaseView(Context context) {
        super(context);
        // The viewport is created before init() in every constructor because a subclass's init
        // hands it to its renderers.
        viewport=new ChartViewport();
        init();
    }

    public ChartBaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        viewport=new ChartViewport();
        init();
    }
    public ChartBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewport=new ChartViewport();
        init();
    }

    /**
     * Maps the current offset to a column index as (offset - w/2) / w + visibleCount, capped at
     * the last entry and truncated toward zero. Example: offset 250, w 100, visibleCount 7 and 30
     * entries give 2 + 7 = 9.
     */
    public int getIndexAt(ChartDataSet mLineChartData) {
        float mColumnWidth = mLineChartData.getColumnWidth();
        return (int) Math.min((viewport.getOffset() - mColumnWidth / 2) / mColumnWidth + chartData.getVisibleCount(), mLineChartData.getEntryCount() - 1);
    }

    /**
     * setWillNotDraw(false) lets onDraw run on a plain View, and drawing uses a software layer.
     * Overrides must call super so that the three animators exist.
     */
    protected void init(){
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        viewDotAnimation = new ChartDotAnimator();
        viewAnimation = new ViewPositionAnimator();
        viewXAnimation=new ViewXAnimator();
    }

    /**
     * Aims the offset at column tickPosition's left edge, tickPosition * w. The scroll delta is
     * first raised so the offset cannot drop below 0, then capped by viewport.getMaxOffset for
     * this column width. Example: w 100, offset 300 and tick -5 give a delta of -800, raised to
     * -300, ending at 0.
     */
    public void scrollToIndex(int tickPosition, ChartDataSet mLineChartData){
        if(viewport==null){
            return;
        }
        float mColumnWidth = mLineChartData.getColumnWidth();
        //滑动的距离
        float totalWidth=viewport.getOffset();

        float currentMoveLeftWidth =  tickPosition * mColumnWidth;
        float scrollPx= currentMoveLeftWidth-totalWidth;
        //确保滚动后位置不小于0，且不会大于移动的最大距离
        if(scrollPx+totalWidth<0){
            scrollPx=-totalWidth;
        }
        scrollPx = Math.min(scrollPx,viewport.getMaxOffset(viewXAnimation, mColumnWidth));
        viewport.scrollBy(scrollPx);
    }

    public ChartData getChartData() {
        return chartData;
    }

    public int getClickIndex() {
        return clickIndex;
    }

    public ViewPositionAnimator getViewAnimation() {
        return viewAnimation;
    }

    public ChartDotAnimator getViewDotAnimation() {
        return viewDotAnimation;
    }

    public ViewXAnimator getViewXAnimation() {
        return viewXAnimation;
    }

    /**
     * 每次调用postInvalidate都会执行此方法，执行在主线程
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a renderer nothing is drawn. The highlight is drawn second so it paints over the
        // chart.
        if(chartRenderer==null){
            return;
        }
        chartRenderer.draw(canvas);
        highlightRenderer.draw(canvas);
    }

    /**
     * 此方法在绘制之前执行
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Left empty because this view lays out no children.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
    }

    /**
     * The selection and maximum offset are reset before the empty-list return, so new data never
     * keeps an old selection or scroll range.
     */
    public void setChartData(ChartData chartData) {
        if(viewport==null){
            return;
        }
        this.chartData = chartData;
        //清空缓存数据
        List<ChartDataSet> dataSetList = chartData.getDataSets();
        clickIndex=-1;
        viewport.setMaxOffset(0);
        if(dataSetList==null|| dataSetList.size()==0){
            return;
        }
        // The maximum offset ends as the largest w * (entryCount - visibleCount) over the data
        // sets, and the start offset comes from the set that produced it. Example: w 50, 30
        // entries and 7 visible give 1150.
        for (int i = 0; i < dataSetList.size(); i++) {
            //按最长的刻度数据计算坐标值
            ChartDataSet lineChartData=dataSetList.get(i);
            float totalWidth=lineChartData.getColumnWidth()*(lineChartData.getEntryCount()-chartData.getVisibleCount());
            if(totalWidth>viewport.getMaxOffset(viewXAnimation,0)){
                viewport.setMaxOffset(totalWidth);
                viewport.setStartOffset(lineChartData.getStartOffset());
            }
        }
    }

    /**
     * Uses postInvalidate, so this can be called from any thread and still triggers a redraw.
     */
    public void setClickIndex(int clickIndex) {
        this.clickIndex = clickIndex;
        postInvalidate();
    }
}
