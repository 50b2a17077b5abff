package com.calmedor.weightrecord.ui.view.chart.component;

/**
 * In float drag mode the finger drags the highlight marker instead of scrolling: dragOffset is
 * how far (px) the marker has been moved from the clicked point, positive to the right.
 */
public class ChartDragHelper {

    private float dragOffset;

    /** dx is the scroll distance of the gesture (positive when the finger moves left). */
    public void drag(float dx) {
        dragOffset -= dx;
    }

    public float getDragOffset() {
        return dragOffset;
    }

    public void setDragOffset(float dragOffset) {
        this.dragOffset = dragOffset;
    }
}
