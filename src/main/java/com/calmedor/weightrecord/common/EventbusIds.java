package com.calmedor.weightrecord.common;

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

    /** The danmu list changed and must be reloaded. */
    public static class OnDanmuDataChangeEvent {
    }
}
