package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The dimmed backdrop of a guide step: the whole view is darkened except a rounded hole around
 * the highlighted target, with the tip text next to the hole. A tap reports whether it hit the
 * hole (the "path") or not.
 */
public class GuideStepBgView extends View {

    /** Told when a guide step ends; nextStep2 is true when the user tapped the target. */
    public interface GuideStepListener {
        void onGuideFinish(boolean nextStep2);
    }

    public interface OnClickPathListener {
        void onClickPath(boolean inPath);
    }

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF hole = new RectF();
    private String tip;
    private OnClickPathListener onClickPathListener;

    public GuideStepBgView(Context context) {
        this(context, null);
    }

    public GuideStepBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0xB3000000);
        tipPaint.setColor(Color.WHITE);
        tipPaint.setTextAlign(Paint.Align.CENTER);
        tipPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The target in this view's coordinates, and the tip shown beside it. */
    public void setHighlight(RectF target, String tip) {
        float pad = 6 * getResources().getDisplayMetrics().density;
        hole.set(target.left - pad, target.top - pad, target.right + pad, target.bottom + pad);
        this.tip = tip;
        invalidate();
    }

    public void setOnClickPathListener(OnClickPathListener listener) {
        onClickPathListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        float r = Math.min(hole.width(), hole.height()) / 2;
        path.addRoundRect(hole, r, r, Path.Direction.CW);
        canvas.drawPath(path, dimPaint);
        if (tip != null) {
            // Above the hole when it is in the lower half of the view, else below it.
            boolean above = hole.centerY() > getHeight() / 2f;
            float gap = 24 * getResources().getDisplayMetrics().density;
            float y = above ? hole.top - gap : hole.bottom + gap + tipPaint.getTextSize();
            canvas.drawText(tip, getWidth() / 2f, y, tipPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            if (onClickPathListener != null) {
                onClickPathListener.onClickPath(hole.contains(event.getX(), event.getY()));
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
