/*
 * Converts chat room member Property packets into ChatRoomMember objects, one at a time or as a
 * list, and makes empty packets for callers to fill.
 */
package com.netease.nimlib.chatroom;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室成员的 Property（与 V2 成员同样的 tag：1 房间号、2 账号、3 角色、4 等级、5 昵称、6 头像、7 扩展、
 * 8 在线、10 进入时间、12 黑名单、13 禁言）与旧版成员对象的转换
 */
public class ChatRoomMemberConverter {

    public static ChatRoomMember toMember(Property p) {
        if (p == null) {
            return null;
        }
        ChatRoomMember member = new ChatRoomMember();
        member.setRoomId(p.getString(1));
        member.setAccount(p.getString(2));
        member.setMemberType(p.getInteger(3));
        member.setMemberLevel(p.getInteger(4));
        member.setNick(p.getString(5));
        member.setAvatar(p.getString(6));
        member.setExtension(p.getString(7));
        // Each flag is true only for the value 1; any other value reads as false.
        member.setOnline(p.getInteger(8) == 1);
        member.setEnterTime(p.getLong(10));
        member.setInBlackList(p.getInteger(12) == 1);
        member.setMuted(p.getInteger(13) == 1);
        return member;
    }

    public static List<ChatRoomMember> toMembers(List<Property> properties) {
        List<ChatRoomMember> members = new ArrayList<>();
        // A null list gives an empty list, and null elements are skipped.
        if (properties == null) {
            return members;
        }
        for (Property p : properties) {
            ChatRoomMember member = toMember(p);
            if (member != null) {
                members.add(member);
            }
        }
        return members;
    }

    /**
     * 新的成员信息包，由调用方填入自己的字段（如进入聊天室时的成员信息）
     */
    public static Property createPacket() {
        // Returns an empty Property with no tags set.
        return new Property();
    }
}
