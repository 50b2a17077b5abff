package com.calmedor.weightrecord.common;

import com.calmedor.weightrecord.common.bean.DanmuResponse;

/**
 * EventBus events of the danmu screens.
 */
public class EventbusIds {

    /** Danmu playback control: reload the list or play. */
    public static class OnDanmuStatusEvent {
        public static final int STATUS_RELOAD = 1;
        public static final int STATUS_PLAY = 2;
        private final int status;

        public OnDanmuStatusEvent(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /** A comment on a danmu was posted or (isDelete) deleted. */
    public static class OnDanmuCommentEvent {
        private final Long danmuId;
        private final DanmuResponse.Comment comment;
        private final boolean delete;

        public OnDanmuCommentEvent(Long danmuId, DanmuResponse.Comment comment, boolean delete) {
            this.danmuId = danmuId;
            this.comment = comment;
            this.delete = delete;
        }

        public Long getDanmuId() {
            return danmuId;
        }

        public DanmuResponse.Comment getComment() {
            return comment;
        }

        public boolean isDelete() {
            return delete;
        }
    }

    /** The danmu list changed and must be reloaded. */
    public static class OnDanmuDataChangeEvent {
    }
}
