/*
 * Turns a successful get-members-by-tag response into one page of chatroom members for
 * notifyResult, or passes a failed HTTP status on with a null result. Each member property is
 * converted to a MemberImpl. The cursor and completeness flag become the page token and finished
 * flag.
 */
package com.netease.nimlib.chatroom.handler;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.v2.chatroom.model.MemberImpl;
import com.netease.nimlib.v2.chatroom.model.MemberListResultImpl;
import com.netease.nimlib.v2.chatroom.response.GetMemberByTagResponse;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomMembersPageHandler extends BasePacketHandler {
    @Override
    public void onResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            notifyResult(response, null);
            return;
        }

        GetMemberByTagResponse res = (GetMemberByTagResponse) response;
        List<Property> members = res.getMembers();
        // Sized to the member count so the list does not grow while filling.
        List<V2NIMChatroomMember> list = new ArrayList<V2NIMChatroomMember>(members.size());
        for (Property member : members) {
            MemberImpl m = MemberImpl.fromPacket(member);
            // Members with an empty room id are filled from the response header, so every entry
            // can be tied back to its room.
            if (TextUtils.isEmpty(m.getRoomId())) {
                m.setRoomId(response.getHeader().getRoomId());
            }

            list.add(m);
        }
        MemberListResultImpl result = new MemberListResultImpl();
        result.setMemberList(list);
        result.setPageToken(res.getCursor());
        result.setFinished(res.isComplete());

        notifyResult(response, result);
    }
}
