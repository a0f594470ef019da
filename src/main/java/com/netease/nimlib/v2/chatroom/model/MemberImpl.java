/*
 * Represents one chatroom member as a mutable V2NIMChatroomMember, built by fromPacket from a
 * binary Property keyed by numeric tags, or by fromJson from a JSON object with camelCase keys.
 * Both factories return null for null input. Integer flags become true only when they equal
 * exactly 1. The member's presence list arrives as a JSON array of JSON strings, and each string
 * is turned into an EnterInfoImpl by EnterInfoImpl.fromJson, which drops entries it cannot parse.
 * fromJson reads its JSON arrays through parseArray.
 */
package com.netease.nimlib.v2.chatroom.model;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomEnterInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.v2.chatroom.converter.MessageConverter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberImpl implements V2NIMChatroomMember {

    private String roomId;
    private String accountId;
    private V2NIMChatroomMemberRole memberRole;
    private int memberLevel;
    private String roomNick;
    private String roomAvatar;
    private String serverExtension;
    private boolean online;
    private boolean blocked;
    private boolean chatBanned;
    private boolean tempChatBanned;
    /**
     * Read from packet tag 17, or from the JSON key "muteTtl".
     */
    private long tempChatBannedDuration;
    /**
     * Stays null when the source has no tags. Otherwise it holds the list built by the factory.
     */
    private List<String> tags;
    private String notifyTargetTags;
    private long enterTime;
    private long updateTime;
    /**
     * Defaults to true, so fromJson without a "valid" key yields a valid member. fromPacket always
     * overwrites it with the test tag 14 == 1.
     */
    private boolean valid = true;
    /**
     * Null when there is no presence list. It may be an empty list when an array was present but
     * no entry parsed.
     */
    private List<V2NIMChatroomEnterInfo> multiEnterInfo;

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public V2NIMChatroomMemberRole getMemberRole() {
        return memberRole;
    }

    @Override
    public int getMemberLevel() {
        return memberLevel;
    }

    @Override
    public String getRoomNick() {
        return roomNick;
    }

    @Override
    public String getRoomAvatar() {
        return roomAvatar;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isBlocked() {
        return blocked;
    }

    @Override
    public boolean isChatBanned() {
        return chatBanned;
    }

    @Override
    public boolean isTempChatBanned() {
        return tempChatBanned;
    }

    @Override
    public long getTempChatBannedDuration() {
        return tempChatBannedDuration;
    }

    @Override
    public List<String> getTags() {
        return tags;
    }

    @Override
    public String getNotifyTargetTags() {
        return notifyTargetTags;
    }

    @Override
    public long getEnterTime() {
        return enterTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public List<V2NIMChatroomEnterInfo> getMultiEnterInfo() {
        return multiEnterInfo;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setMemberRole(V2NIMChatroomMemberRole memberRole) {
        this.memberRole = memberRole;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setRoomNick(String roomNick) {
        this.roomNick = roomNick;
    }

    public void setRoomAvatar(String roomAvatar) {
        this.roomAvatar = roomAvatar;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setChatBanned(boolean chatBanned) {
        this.chatBanned = chatBanned;
    }

    public void setTempChatBanned(boolean tempChatBanned) {
        this.tempChatBanned = tempChatBanned;
    }

    public void setTempChatBannedDuration(long tempChatBannedDuration) {
        this.tempChatBannedDuration = tempChatBannedDuration;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setNotifyTargetTags(String notifyTargetTags) {
        this.notifyTargetTags = notifyTargetTags;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setMultiEnterInfo(List<V2NIMChatroomEnterInfo> multiEnterInfo) {
        this.multiEnterInfo = multiEnterInfo;
    }

    @Override
    public String toString() {
        // multiEnterInfo is not included in this text.
        return "V2NIMChatroomMember{" +
                "roomId='" + roomId + '\'' +
                ", accountId='" + accountId + '\'' +
                ", memberRole=" + memberRole +
                ", memberLevel=" + memberLevel +
                ", roomNick='" + roomNick + '\'' +
                ", roomAvatar='" + roomAvatar + '\'' +
                ", serverExtension='" + serverExtension + '\'' +
                ", isOnline=" + online +
                ", blocked=" + blocked +
                ", chatBanned=" + chatBanned +
                ", tempChatBanned=" + tempChatBanned +
                ", tempChatBannedDuration=" + tempChatBannedDuration +
                ", tags='" + tags + '\'' +
                ", notifyTargetTags='" + notifyTargetTags + '\'' +
                ", enterTime=" + enterTime +
                ", updateTime=" + updateTime +
                ", valid=" + valid +
                '}';
    }

    /**
     * Copies each tag straight into its field. Missing data is handled only for tags 18 and 20.
     */
    public static MemberImpl fromPacket(Property p) {
        if (p == null) {
            return null;
        }
        MemberImpl member = new MemberImpl();
        member.setRoomId(p.getString(1));
        member.setAccountId(p.getString(2));
        member.setMemberRole(V2NIMChatroomMemberRole.typeOfValue(p.getInteger(3)));
        member.setMemberLevel(p.getInteger(4));
        member.setRoomNick(p.getString(5));
        member.setRoomAvatar(p.getString(6));
        member.setServerExtension(p.getString(7));
        member.setEnterTime(p.getLong(10));
        // Flags compare with "== 1", so a value of 2 gives false, unlike the "> 0" test in
        // ChatroomInfoImpl.
        member.setOnline(p.getInteger(8) == 1);
        member.setBlocked(p.getInteger(12) == 1);
        member.setChatBanned(p.getInteger(13) == 1);
        member.setTempChatBanned(p.getInteger(16) == 1);
        member.setTempChatBannedDuration(p.getLong(17));
        // Tags are parsed only when tag 18 is present. Otherwise they stay null.
        if (p.has(18)) {
            member.setTags(MessageConverter.parseTags(p.getString(18)));
        }
        member.setNotifyTargetTags(p.getString(19));
        member.setUpdateTime(p.getLong(15));
        member.setValid(p.getInteger(14) == 1);

        String onlineList = p.getString(20);
        // A null or empty string skips parsing and leaves multiEnterInfo null.
        if (!TextUtils.isEmpty(onlineList)) {
            try {
                JSONArray array = new JSONArray(onlineList);
                List<V2NIMChatroomEnterInfo> multiEnterInfo = new ArrayList<>();
                // The list is attached before it is filled, so if a JSONException stops the loop
                // part-way, the member keeps the entries already added.
                member.setMultiEnterInfo(multiEnterInfo);
                for (int i = 0; i < array.length(); i++) {
                    // A null result, from an empty or malformed entry, is skipped rather than
                    // stored.
                    EnterInfoImpl enterInfo = EnterInfoImpl.fromJson(array.getString(i));
                    if (enterInfo != null) {
                        multiEnterInfo.add(enterInfo);
                    }
                }
            } catch (JSONException e) {
                // The failure is only logged. The member is returned with an empty or partial
                // presence list.
                Logger.error("V2NIMChatroomMemberImpl", "fromProperty error, onlineList=" + onlineList);
            }
        }
        return member;
    }

    /**
     * Copies a key only when it is present, so absent keys leave fields at their defaults (valid
     * stays true). Any Throwable is logged, and the partly filled member is still returned.
     */
    public static MemberImpl fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        MemberImpl member = new MemberImpl();
        try {
            if (jsonObject.has("roomId")) {
                member.setRoomId(jsonObject.optString("roomId"));
            }
            if (jsonObject.has("accountId")) {
                member.setAccountId(jsonObject.optString("accountId"));
            }
            if (jsonObject.has("memberRole")) {
                // The integer role is mapped to the enum through typeOfValue.
                member.setMemberRole(V2NIMChatroomMemberRole.typeOfValue(jsonObject.optInt("memberRole")));
            }
            if (jsonObject.has("memberLevel")) {
                member.setMemberLevel(jsonObject.optInt("memberLevel"));
            }
            if (jsonObject.has("nick")) {
                member.setRoomNick(jsonObject.optString("nick"));
            }
            if (jsonObject.has("avatar")) {
                member.setRoomAvatar(jsonObject.optString("avatar"));
            }
            if (jsonObject.has("ext")) {
                member.setServerExtension(jsonObject.optString("ext"));
            }
            if (jsonObject.has("enterTime")) {
                member.setEnterTime(jsonObject.optLong("enterTime"));
            }
            if (jsonObject.has("onlineStat")) {
                // "onlineStat" equal to 1 means online. Any other value gives false.
                member.setOnline(jsonObject.optInt("onlineStat") == 1);
            }
            if (jsonObject.has("blockList")) {
                member.setBlocked(jsonObject.optInt("blockList") == 1);
            }
            if (jsonObject.has("chatBanned")) {
                member.setChatBanned(jsonObject.optInt("chatBanned") == 1);
            }
            if (jsonObject.has("tempChatBanned")) {
                member.setTempChatBanned(jsonObject.optInt("tempChatBanned") == 1);
            }
            if (jsonObject.has("valid")) {
                member.setValid(jsonObject.optInt("valid") == 1);
            }
            // "muteTtl" supplies the temporary chat-ban duration.
            if (jsonObject.has("muteTtl")) {
                member.setTempChatBannedDuration(jsonObject.optLong("muteTtl"));
            }

            // optString gives "" for a missing key, so parseArray returns null and tags stay null.
            // Malformed text does the same. For example, ["a","b"] yields tags [a, b].
            JSONArray array = parseArray(jsonObject.optString("tags"));
            if (array != null) {
                List<String> tags = new ArrayList<>();
                // Attached before filling, so an exception from getString keeps the tags collected
                // so far.
                member.setTags(tags);
                for (int i = 0; i < array.length(); i++) {
                    tags.add(array.getString(i));
                }
            }
            if (jsonObject.has("notifyTargetTags")) {
                member.setNotifyTargetTags(jsonObject.optString("notifyTargetTags"));
            }
            if (jsonObject.has("updateTime")) {
                member.setUpdateTime(jsonObject.optLong("updateTime"));
            }

            // Same pattern for "onlineList". optString(i) turns a non-string element into text,
            // and an element that cannot be parsed becomes null and is skipped.
            array = parseArray(jsonObject.optString("onlineList"));
            if (array != null) {
                List<V2NIMChatroomEnterInfo> enterInfo = new ArrayList<>();
                member.setMultiEnterInfo(enterInfo);
                for (int i = 0; i < array.length(); i++) {
                    EnterInfoImpl info = EnterInfoImpl.fromJson(array.optString(i));
                    if (info != null) {
                        enterInfo.add(info);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error("V2NIMChatroomMemberImpl", "fromNotification error, json=" + jsonObject);
        }
        return member;
    }

    /**
     * Never throws. It returns null for null or empty text, and also after logging a parse
     * failure, so callers treat null as "no array".
     */
    private static JSONArray parseArray(String array) {
        if (TextUtils.isEmpty(array)) {
            return null;
        }
        try {
            return new JSONArray(array);
        } catch (Throwable e) {
            Logger.error("V2NIMChatroomMemberImpl", "fromString error, array=" + array);
        }
        return null;
    }
}
