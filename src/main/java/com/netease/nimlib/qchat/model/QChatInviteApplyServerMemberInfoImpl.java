/*
 * Carries the request id and expiry time of an invite or apply request. fromPacket reads them from
 * tags 1 and 2 and returns null for a null reader.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyServerMemberInfo;

public class QChatInviteApplyServerMemberInfoImpl implements QChatInviteApplyServerMemberInfo {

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

    public static QChatInviteApplyServerMemberInfoImpl fromPacket(Property reader) {
        if (reader == null) {
            return null;
        }

        QChatInviteApplyServerMemberInfoImpl data = new QChatInviteApplyServerMemberInfoImpl();
        data.requestId = reader.getLong(1);
        data.expireTime = reader.getLong(2);
        return data;
    }
}
