package com.calmedor.weightrecord.common.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The drag on the add-weight panel was released.
 */
public class DragReleaseAction {

    public void dispatch() {
        EventBus.getDefault().post(this);
    }
}
