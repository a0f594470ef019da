/*
 * Handles a chatroom enter response. A failed HTTP status is reported at once with a null result.
 * For a MemberResponse, it builds a MemberImpl from the member Property and fills a missing room
 * id from the response header before notifying.
 */
package com.netease.nimlib.v2.chatroom.request4;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.chatroom.handler.BasePacketHandler;
import com.netease.nimlib.v2.chatroom.model.MemberImpl;
import com.netease.nimlib.v2.chatroom.response.MemberResponse;

public class ChatroomEnterInterceptor extends BasePacketHandler {
    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            notifyResult(response, null);
            return;
        }
        if (response instanceof MemberResponse) {
            MemberResponse memberResponse = (MemberResponse) response;
            MemberImpl member = MemberImpl.fromPacket(memberResponse.getMember());
            // When the packet carries no room id (tag 1), the id stamped in the response header is
            // used instead.
            if (TextUtils.isEmpty(member.getRoomId())) {
                member.setRoomId(response.getHeader().getRoomId());
            }
            notifyResult(response, null);
        }
    }
}
