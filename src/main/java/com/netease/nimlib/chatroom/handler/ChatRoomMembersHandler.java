/*
 * Turns a successful query-members-by-role response into one page of chatroom members and passes
 * it to notifyResult. A failed HTTP status is passed on with a null result. Each member packet
 * becomes a MemberImpl. The page token and finished flag are copied from the response's cursor and
 * completeness flag.
 */
package com.netease.nimlib.chatroom.handler;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.v2.chatroom.model.MemberImpl;
import com.netease.nimlib.v2.chatroom.model.MemberListResultImpl;
import com.netease.nimlib.v2.chatroom.response.QueryMemberByRoleResponse;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomMembersHandler extends BasePacketHandler {
    @Override
    public void onResponse(BaseResponse response) {
        // On failure the cast below is never reached, so the caller gets the bare response and no
        // member page.
        if (!response.isHttpOk()) {
            notifyResult(response, null);
            return;
        }

        QueryMemberByRoleResponse res = (QueryMemberByRoleResponse) response;
        List<Property> members = res.getMembers();
        List<V2NIMChatroomMember> list = new ArrayList<>(members.size());
        for (Property member : members) {
            MemberImpl m = MemberImpl.fromPacket(member);
            // A member whose packet has no room id takes the one from the response header, so
            // members from one response share that header's room id.
            if (TextUtils.isEmpty(m.getRoomId())) {
                m.setRoomId(response.getHeader().getRoomId());
            }
            list.add(m);
        }
        MemberListResultImpl result = new MemberListResultImpl();
        result.setMemberList(list);
        // The cursor becomes the token for the next page; isComplete marks the last page.
        result.setPageToken(res.getCursor());
        result.setFinished(res.isComplete());

        notifyResult(response, result);
    }
}
