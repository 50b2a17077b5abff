// Stand-in for Umeng share (com.umeng.socialize.shareboard.ShareBoardConfig): share board options.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    boolean titleVisible = true;
    boolean indicatorVisible = true;

    public ShareBoardConfig setTitleVisibility(boolean visible) {
        this.titleVisible = visible;
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        this.indicatorVisible = visible;
        return this;
    }
}
