/*
 * Declares what a danmu view exposes to other code: its width, a settable time offset, the
 * currently visible and clicked danmus, and its click and scroll listeners.
 */
package com.calmedor.weightrecord.ui.view.danmu;

import java.util.List;

public interface DanmuView {
    void setOffsetTime(long time);
    int getWidth();
    long getOffsetTime();
    List<Danmu> getCurrentVisibleDanmus();
    List<Danmu> getClickDanmus();
    com.calmedor.weightrecord.ui.view.danmu.listener.OnDanmuClickListener getOnDanmuClickListener();
    com.calmedor.weightrecord.ui.view.danmu.listener.OnDanmuScrollListener getOnDanmuScrollListener();
}
