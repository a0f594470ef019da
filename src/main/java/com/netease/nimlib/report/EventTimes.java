/*
 * Stamps start and stop times on an event. start chooses the server clock when it is ready and
 * records that choice on the event, and stop reads the flag back so both times come from one
 * clock.
 */
package com.netease.nimlib.report;

import com.netease.nimlib.report.clock.ClockUtil;
import com.netease.nimlib.report.model.EventModel;

/**
 * 事件的起止时刻：服务端时钟已同步时用服务端时间，否则用本地时间，
 * 同一事件的起止用同一时钟。
 */
final class EventTimes {

    private EventTimes() {
    }

    static <E extends EventModel<?>> E start(E event) {
        // The clock is chosen once here. If the server clock becomes ready later, this event does
        // not switch clocks.
        boolean ntp = ClockUtil.isServerTimeReady();
        event.setNtpTime(ntp);
        event.setStartTime(ClockUtil.getCurrentTime(ntp));
        return event;
    }

    static <E extends EventModel<?>> E stop(E event) {
        // Uses the flag saved by start, so the duration is not skewed by a clock switch in the
        // middle of the event.
        event.setStopTime(ClockUtil.getCurrentTime(event.isNtpTime()));
        return event;
    }
}
