/*
 * Bundles the outcome of entering a room: the room's info, the caller's own member record and a
 * raw CDN Property. The values are fixed at construction and exposed read-only.
 */
package com.netease.nimlib.v2.chatroom.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;

public class EnterResultImpl implements V2NIMChatroomEnterResult {

    private final V2NIMChatroomInfo chatroom;
    private final V2NIMChatroomMember selfMember;
    /**
     * Kept as the raw Property and printed as-is by toString.
     */
    private final Property cdnInfoProperty;

    /**
     * Stores the three references as given, with no null checks and no copying.
     */
    public EnterResultImpl(V2NIMChatroomInfo chatroom, V2NIMChatroomMember selfMember, Property cdnInfoProperty) {
        this.chatroom = chatroom;
        this.selfMember = selfMember;
        this.cdnInfoProperty = cdnInfoProperty;
    }

    @Override
    public V2NIMChatroomInfo getChatroom() {
        return chatroom;
    }

    @Override
    public V2NIMChatroomMember getSelfMember() {
        return selfMember;
    }

    @Override
    public String toString() {
        return "V2NIMChatroomEnterResultImpl{" +
                "chatroom=" + chatroom +
                ", selfMember=" + selfMember +
                ", cdnInfoProperty=" + cdnInfoProperty +
                '}';
    }
}
