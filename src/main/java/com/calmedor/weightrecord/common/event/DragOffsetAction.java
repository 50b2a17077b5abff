package com.calmedor.weightrecord.common.event;

import org.greenrobot.eventbus.EventBus;

/**
 * A drag on the add-weight panel moved by an offset in px from the touch-down point (positive: down).
 */
public class DragOffsetAction {
    public final float offset;

    public DragOffsetAction(float offset) {
        this.offset = offset;
    }

    public void dispatch() {
        EventBus.getDefault().post(this);
    }
}
