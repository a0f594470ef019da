/*
 * Parses a member role change, keeping the member's role from before the change alongside the
 * current member parsed by the base class.
 */
package com.netease.nimlib.v2.chatroom.notification2;

import com.netease.nimlib.sdk.v2.chatroom.attachment.V2NIMChatroomMemberRoleUpdateAttachment;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;

import org.json.JSONObject;

public class MemberRoleUpdateNotificationAttachment extends ChatroomNotificationBase implements V2NIMChatroomMemberRoleUpdateAttachment {

    private V2NIMChatroomMemberRole previousRole;

    @Override
    public V2NIMChatroomMemberRole getPreviousRole() {
        return previousRole;
    }

    @Override
    public V2NIMChatroomMember getCurrentMember() {
        return member;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        // optInt returns 0 when previousRole is missing or not numeric, so 0 is then what
        // typeOfValue receives.
        previousRole = V2NIMChatroomMemberRole.typeOfValue(json.optInt("previousRole"));
    }
}
