/*
 * Server member who is online in an RTC channel; it adds no fields to ServerMemberBase and is
 * built by parse2, which reads the same tags as ServerMemberBase.parse (1, then 3 to 12) but
 * returns this subtype.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.enums.QChatMemberType;
import com.netease.nimlib.sdk.qchat.model.QChatRTCChannelOnlineMember;

public class RtcChannelOnlineMemberImpl extends ServerMemberBase implements QChatRTCChannelOnlineMember {

    /**
     * Calling parse on this class resolves to the inherited static ServerMemberBase.parse and
     * yields a base instance, so parse2 is the only way to get this subtype from a Property.
     */
    public static RtcChannelOnlineMemberImpl parse2(Property reader) {
        if (reader == null) {
            return null;
        }

        RtcChannelOnlineMemberImpl member = new RtcChannelOnlineMemberImpl();
        member.serverId = reader.readLong(1);
        member.accid = reader.readString(3);
        member.nick = reader.readString(4);
        member.avatar = reader.readString(5);
        member.custom = reader.readString(6);
        member.type = QChatMemberType.typeOfValue(reader.readInt(7));
        member.joinTime = reader.readLong(8);
        member.inviter = reader.readString(9);
        // An absent tag 10 counts as valid; a present 0 means invalid and any other value valid.
        if (reader.hasField(10)) {
            member.valid = reader.readInt(10) == 0 ? false : true;
        } else {
            member.valid = true;
        }
        member.createTime = reader.readLong(11);
        member.updateTime = reader.readLong(12);

        return member;
    }

}
