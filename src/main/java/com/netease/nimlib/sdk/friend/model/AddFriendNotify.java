/*
 * Immutable payload of a friend-request system notice, holding the other account, what happened
 * and the attached message. Event gives each case the integer code 1 to 8, and eventOfValue turns
 * a code back into a constant.
 */
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;

/**
 * 加好友系统通知的附件（旧版）：对方账号、事件、附言
 */
public class AddFriendNotify implements Serializable {

    /**
     * 加好友的事件：前四个由本端发起（加对方、请求加对方、同意、拒绝对方的请求），后四个由对方发起
     */
    public enum Event {
        ADD_FRIEND_DIRECT(1),
        ADD_FRIEND_VERIFY_REQUEST(2),
        AGREE_ADD_FRIEND(3),
        REJECT_ADD_FRIEND(4),
        RECV_ADD_FRIEND_DIRECT(5),
        RECV_ADD_FRIEND_VERIFY_REQUEST(6),
        RECV_AGREE_ADD_FRIEND(7),
        RECV_REJECT_ADD_FRIEND(8);

        private final int value;

        Event(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * 未知的值为 null
         */
        public static Event eventOfValue(int value) {
            // Scans values() in order. For example, 6 yields RECV_ADD_FRIEND_VERIFY_REQUEST, while
            // 0 or 9 yields null, so callers must handle a missing event.
            for (Event event : values()) {
                if (event.value == value) {
                    return event;
                }
            }
            return null;
        }
    }

    private final String account;

    private final Event event;

    private final String msg;

    /**
     * No argument is checked, so any of the three fields may be null.
     */
    public AddFriendNotify(String account, Event event, String msg) {
        this.account = account;
        this.event = event;
        this.msg = msg;
    }

    public String getAccount() {
        return account;
    }

    public Event getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }
}
