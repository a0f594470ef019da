/*
 * Maps each kind of login-synced data to the fixed field number that carries its time tag in a
 * sync request.
 */
package com.netease.nimlib.biz.constant;

/**
 * 登录数据同步的键
 */
public class SyncKeys {

    /**
     * 同步请求中各类数据的时间标记字段号：请求带上本地已同步到的时间，服务端只下发之后变化的数据
     */
    public enum SyncTagType {
        TINFO(1),
        SUPER_TINFO(2),
        MY_TLIST(3),
        MY_SUPER_TLIST(4),
        FREIND_LIST(5),
        MY_INFO(6),
        FRIEND_INFO(7),
        UNREAD_MESSAGE(8),
        YSF_UNREAD_MSG(9),
        DND_PUSH(10),
        AVCHAT(11),
        ROAMING_MSG(12),
        BLACK_AND_MUTE(13),
        MSG_READ(14),
        DONNOP_PUSH(15),
        ROAM_DELETE_MSG(16),
        SESSION_ACK_LIST(17),
        ROBOT_LIST(18),
        BROADCAST_MSG(19),
        SIGNALLING_MSG(20),
        SUPERTEAM_SESSION_ACK_LIST(21),
        MSG_DELETE_SELF(22),
        STICK_TOP_SESSION(23),
        SESSION_HISTORY_MSGS_DELETE(24),
        SUPER_ROAMING_MSG(25),
        ROAM_SUPERTEAM_DELETE_MSG(26),
        P2P_TEAM_MODIFY_MMESSAGE(27),
        SUPERTEAM_MODIFY_MMESSAGE(28);

        private final int value;

        SyncTagType(int value) {
            this.value = value;
        }

        /**
         * Use value(), not ordinal(): the numbers are set explicitly and start at 1, so TINFO is 1
         * while its ordinal is 0.
         */
        public int value() {
            return value;
        }
    }
}
