/*
 * Holds the request id and expiry time of a server invite or join application, filled only by
 * parse from a Property where tag 1 is the request id and tag 2 the expire time.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyServerMemberInfo;

public class InviteApplyMemberInfo implements QChatInviteApplyServerMemberInfo {

    private long requestId;

    private long expireTime;

    @Override
    public long getRequestId() {
        return requestId;
    }

    @Override
    public long getExpireTime() {
        return expireTime;
    }

    public static InviteApplyMemberInfo parse(Property reader) {
        // A null reader gives null rather than an empty object, so callers must check the result
        // before reading it.
        if (reader == null) {
            return null;
        }

        InviteApplyMemberInfo info = new InviteApplyMemberInfo();
        info.requestId = reader.readLong(1);
        info.expireTime = reader.readLong(2);

        return info;
    }
}
