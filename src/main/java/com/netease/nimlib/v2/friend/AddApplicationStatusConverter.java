/*
 * Converts between friend application statuses and the local system message status, so stored
 * notifications and V2 applications report the same state. Each direction is one switch over the
 * five paired values. The two directions treat null differently: toSystemMessageStatus returns
 * null, while toApplicationStatus falls back to INIT.
 */
package com.netease.nimlib.v2.friend;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;

/**
 * 好友申请状态与本地系统通知状态的互换：两者的取值一一对应（0 未处理、1 同意、2 拒绝、3 过期、4 直接添加）
 */
final class AddApplicationStatusConverter {

    private AddApplicationStatusConverter() {
    }

    static SystemMessageStatus toSystemMessageStatus(V2NIMFriendAddApplicationStatus status) {
        // A null status stays null here rather than becoming init, so callers must handle a null
        // result.
        if (status == null) {
            return null;
        }
        switch (status) {
            case V2NIM_FRIEND_ADD_APPLICATION_STATUS_AGREED:
                return SystemMessageStatus.passed;
            case V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED:
                return SystemMessageStatus.declined;
            case V2NIM_FRIEND_ADD_APPLICATION_STATUS_EXPIRED:
                return SystemMessageStatus.expired;
            case V2NIM_FRIEND_ADD_APPLICATION_STATUS_DIRECT_ADD:
                return SystemMessageStatus.directAdd;
            // Any status without its own case falls through to init, so an unrecognised value
            // reads as unhandled instead of throwing.
            case V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT:
            default:
                return SystemMessageStatus.init;
        }
    }

    static V2NIMFriendAddApplicationStatus toApplicationStatus(SystemMessageStatus status) {
        // Unlike the other direction, null maps to INIT, so this method never returns null.
        if (status == null) {
            return V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT;
        }
        switch (status) {
            case passed:
                return V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_AGREED;
            case declined:
                return V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED;
            case expired:
                return V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_EXPIRED;
            case directAdd:
                return V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_DIRECT_ADD;
            case init:
            default:
                return V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT;
        }
    }
}
