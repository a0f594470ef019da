/*
 * Converts between signalling API objects and Property packets keyed by integer tags. The build
 * methods copy each request's parameters into a new Property and use the shared tags the same way
 * across requests: 3 for the channel ID, 11 for the counterpart account, 12 for the request ID, 20
 * for the server extension, 21 and 17 for the offline and unread flags, 13 to 16 for push
 * settings, and 25, 26 and 28 for RTC settings. The to methods read these tags back into the Impl
 * model classes, with members and event details decoded from JSON strings in tags 18 and 19. A
 * null params yields an empty packet, and a null packet yields null, except in toMemberList, which
 * returns an empty list.
 */
package com.netease.nimlib.v2.protocol;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingRtcConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingJoinParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.v2.c.model.ChannelInfoImpl;
import com.netease.nimlib.v2.c.model.EventImpl;
import com.netease.nimlib.v2.c.model.MemberImpl;
import com.netease.nimlib.v2.c.model.RoomInfoImpl;
import com.netease.nimlib.v2.c.model.RtcInfoImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignallingProtocolTransfer {

    public static Property buildCallPacket(V2NIMSignallingCallParams params) {
        Property packet = new Property();
        if (params != null) {
            // Channel type goes into tag 1 only when it is set; the other getters are put without
            // null checks.
            if (params.getChannelType() != null) {
                packet.put(1, params.getChannelType().getValue());
            }
            // Tag 11 holds the callee here. The same tag carries the caller, invitee or inviter in
            // the other builders, and toEvent reads it back according to the event type.
            packet.put(11, params.getCalleeAccountId());
            packet.put(12, params.getRequestId());
            packet.put(2, params.getChannelName());
            packet.put(7, params.getChannelExtension());
            packet.put(20, params.getServerExtension());
            V2NIMSignallingConfig signallingConfig = params.getSignallingConfig();
            // With a config, the two booleans become 1 or 0, and the self UID goes into tag 23
            // only if it is non-null. Without a config, tags 21 and 17 both default to 1 and tag
            // 23 is left out.
            if (signallingConfig != null) {
                packet.put(21, signallingConfig.isOfflineEnabled() ? 1 : 0);
                packet.put(17, signallingConfig.isUnreadEnabled() ? 1 : 0);
                if (signallingConfig.getSelfUid() != null) {
                    packet.put(23, signallingConfig.getSelfUid().longValue());
                }
            } else {
                packet.put(21, 1);
                packet.put(17, 1);
            }
            V2NIMSignallingPushConfig pushConfig = params.getPushConfig();
            // Push fields are written only when a push config is given; otherwise tags 13 to 16
            // are left out of the packet.
            if (pushConfig != null) {
                packet.put(13, pushConfig.isPushEnabled() ? 1 : 0);
                packet.put(14, pushConfig.getPushTitle());
                packet.put(15, pushConfig.getPushContent());
                packet.put(16, pushConfig.getPushPayload());
            }
            V2NIMSignallingRtcConfig rtcConfig = params.getRtcConfig();
            if (rtcConfig != null) {
                packet.put(25, rtcConfig.getRtcChannelName());
                // The TTL is a boxed Long, and tag 26 is written only when it is set, so a missing
                // TTL can be told apart from 0.
                if (rtcConfig.getRtcTokenTtl() != null) {
                    packet.put(26, rtcConfig.getRtcTokenTtl().longValue());
                }
                packet.put(28, rtcConfig.getRtcParams());
            }
        }
        return packet;
    }

    /**
     * Same layout as buildCallPacket, except that the channel is named by ID in tag 3 instead of
     * by type, name and extension, tag 11 carries the caller account, and no push fields are
     * written.
     */
    public static Property buildCallSetupPacket(V2NIMSignallingCallSetupParams params) {
        Property packet = new Property();
        if (params != null) {
            packet.put(3, params.getChannelId());
            packet.put(11, params.getCallerAccountId());
            packet.put(12, params.getRequestId());
            packet.put(20, params.getServerExtension());
            V2NIMSignallingConfig signallingConfig = params.getSignallingConfig();
            if (signallingConfig != null) {
                packet.put(21, signallingConfig.isOfflineEnabled() ? 1 : 0);
                packet.put(17, signallingConfig.isUnreadEnabled() ? 1 : 0);
                if (signallingConfig.getSelfUid() != null) {
                    packet.put(23, signallingConfig.getSelfUid().longValue());
                }
            } else {
                packet.put(21, 1);
                packet.put(17, 1);
            }
            V2NIMSignallingRtcConfig rtcConfig = params.getRtcConfig();
            if (rtcConfig != null) {
                packet.put(25, rtcConfig.getRtcChannelName());
                if (rtcConfig.getRtcTokenTtl() != null) {
                    packet.put(26, rtcConfig.getRtcTokenTtl().longValue());
                }
                packet.put(28, rtcConfig.getRtcParams());
            }
        }
        return packet;
    }

    /**
     * Joining sends only the channel ID, server extension, and the signalling and RTC configs. No
     * counterpart account or request ID is sent.
     */
    public static Property buildJoinPacket(V2NIMSignallingJoinParams params) {
        Property packet = new Property();
        if (params != null) {
            packet.put(3, params.getChannelId());
            packet.put(20, params.getServerExtension());
            V2NIMSignallingConfig signallingConfig = params.getSignallingConfig();
            if (signallingConfig != null) {
                packet.put(21, signallingConfig.isOfflineEnabled() ? 1 : 0);
                packet.put(17, signallingConfig.isUnreadEnabled() ? 1 : 0);
                if (signallingConfig.getSelfUid() != null) {
                    packet.put(23, signallingConfig.getSelfUid().longValue());
                }
            } else {
                packet.put(21, 1);
                packet.put(17, 1);
            }
            V2NIMSignallingRtcConfig rtcConfig = params.getRtcConfig();
            if (rtcConfig != null) {
                packet.put(25, rtcConfig.getRtcChannelName());
                if (rtcConfig.getRtcTokenTtl() != null) {
                    packet.put(26, rtcConfig.getRtcTokenTtl().longValue());
                }
                packet.put(28, rtcConfig.getRtcParams());
            }
        }
        return packet;
    }

    /**
     * Same tags as the call-setup packet plus the push fields, but with no RTC fields.
     */
    public static Property buildInvitePacket(V2NIMSignallingInviteParams params) {
        Property packet = new Property();
        if (params != null) {
            packet.put(3, params.getChannelId());
            packet.put(11, params.getInviteeAccountId());
            packet.put(12, params.getRequestId());
            packet.put(20, params.getServerExtension());
            V2NIMSignallingConfig signallingConfig = params.getSignallingConfig();
            if (signallingConfig != null) {
                packet.put(21, signallingConfig.isOfflineEnabled() ? 1 : 0);
                packet.put(17, signallingConfig.isUnreadEnabled() ? 1 : 0);
                if (signallingConfig.getSelfUid() != null) {
                    packet.put(23, signallingConfig.getSelfUid().longValue());
                }
            } else {
                packet.put(21, 1);
                packet.put(17, 1);
            }
            V2NIMSignallingPushConfig pushConfig = params.getPushConfig();
            if (pushConfig != null) {
                packet.put(13, pushConfig.isPushEnabled() ? 1 : 0);
                packet.put(14, pushConfig.getPushTitle());
                packet.put(15, pushConfig.getPushContent());
                packet.put(16, pushConfig.getPushPayload());
            }
        }
        return packet;
    }

    public static Property buildCancelInvitePacket(V2NIMSignallingCancelInviteParams params) {
        Property packet = new Property();
        if (params != null) {
            packet.put(3, params.getChannelId());
            packet.put(11, params.getInviteeAccountId());
            packet.put(12, params.getRequestId());
            packet.put(20, params.getServerExtension());
            // Here the offline flag comes straight from params, and tag 17 is never written,
            // unlike the builders that take a V2NIMSignallingConfig.
            packet.put(21, params.isOfflineEnabled() ? 1 : 0);
            V2NIMSignallingPushConfig pushConfig = params.getPushConfig();
            if (pushConfig != null) {
                packet.put(13, pushConfig.isPushEnabled() ? 1 : 0);
                packet.put(14, pushConfig.getPushTitle());
                packet.put(15, pushConfig.getPushContent());
                packet.put(16, pushConfig.getPushPayload());
            }
        }
        return packet;
    }

    /**
     * Reject and accept write the same tags: channel, inviter account, request ID, server
     * extension and offline flag. Neither writes push, unread or RTC fields.
     */
    public static Property buildRejectInvitePacket(V2NIMSignallingRejectInviteParams params) {
        Property packet = new Property();
        if (params == null) {
            return packet;
        }
        packet.put(3, params.getChannelId());
        packet.put(11, params.getInviterAccountId());
        packet.put(12, params.getRequestId());
        packet.put(20, params.getServerExtension());
        packet.put(21, params.isOfflineEnabled() ? 1 : 0);
        return packet;
    }

    public static Property buildAcceptInvitePacket(V2NIMSignallingAcceptInviteParams params) {
        Property packet = new Property();
        if (params == null) {
            return packet;
        }
        packet.put(3, params.getChannelId());
        packet.put(11, params.getInviterAccountId());
        packet.put(12, params.getRequestId());
        packet.put(20, params.getServerExtension());
        packet.put(21, params.isOfflineEnabled() ? 1 : 0);
        return packet;
    }

    /**
     * Channel info and members are both read from the same flat packet, not from nested
     * properties.
     */
    public static V2NIMSignallingRoomInfo toRoomInfo(Property packet) {
        if (packet == null) {
            return null;
        }
        RoomInfoImpl roomInfo = new RoomInfoImpl();
        roomInfo.setChannelInfo(toChannelInfo(packet));
        roomInfo.setMembers(toMemberList(packet));
        return roomInfo;
    }

    public static V2NIMSignallingChannelInfo toChannelInfo(Property packet) {
        if (packet == null) {
            return null;
        }
        String channelName = packet.getString(2);
        String channelId = packet.getString(3);
        int channelType = packet.getInt(1);
        final String channelExtension = packet.getString(7);
        final long createTime = packet.getLong(4);
        final long expireTime = packet.getLong(5);
        final String creatorAccountId = packet.getString(6);
        // The channel counts as valid only when tag 8 reads as 0; any other value marks it
        // invalid.
        final boolean isChannelValid = packet.getInt(8) == 0;

        ChannelInfoImpl channelInfo = new ChannelInfoImpl();
        channelInfo.setChannelName(channelName);
        channelInfo.setChannelId(channelId);
        channelInfo.setChannelType(V2NIMSignallingChannelType.typeOfValue(channelType));
        channelInfo.setChannelExtension(channelExtension);
        channelInfo.setCreateTime(createTime);
        channelInfo.setExpireTime(expireTime);
        channelInfo.setCreatorAccountId(creatorAccountId);
        channelInfo.setChannelValid(isChannelValid);
        return channelInfo;
    }

    public static V2NIMSignallingRtcInfo toRtcInfo(Property packet) {
        if (packet == null) {
            return null;
        }
        // hasField keeps a missing TTL as null instead of whatever getLong returns for an absent
        // tag.
        Long rtcTokenTtl = packet.hasField(26) ? packet.getLong(26) : null;
        final String rtcToken = packet.getString(27);
        final String rtcParams = packet.getString(28);

        RtcInfoImpl rtcInfo = new RtcInfoImpl();
        rtcInfo.setRtcToken(rtcToken);
        rtcInfo.setRtcTokenTtl(rtcTokenTtl);
        rtcInfo.setRtcParams(rtcParams);
        return rtcInfo;
    }

    public static List<V2NIMSignallingMember> toMemberList(Property packet) {
        // The list starts empty, so a null packet or a missing or empty tag 18 gives an empty
        // list, never null.
        List<V2NIMSignallingMember> list = new ArrayList<>();
        if (packet != null) {
            String memberJson = packet.getString(18);
            if (!TextUtils.isEmpty(memberJson)) {
                try {
                    JSONArray jsonArray = new JSONArray(memberJson);
                    int len = jsonArray.length();
                    // The list is replaced before the loop, so a JSONException partway through
                    // keeps the members parsed so far. For example, an array whose third element
                    // is not an object returns two members. If the whole string fails to parse,
                    // the list stays empty.
                    list = new ArrayList<>(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        V2NIMSignallingMember member = toMember(item);
                        if (member == null) {
                            continue;
                        }
                        list.add(member);
                    }
                } catch (JSONException e) {
                    Logger.warn("V2SignallingProtocolTransfer", "create members from json = " + memberJson + " , e = " + e);
                }
            }
        }
        return list;
    }

    public static V2NIMSignallingMember toMember(JSONObject item) {
        if (item == null) {
            return null;
        }

        // Member objects use the string keys "1" to "5" for account ID, UID, join time, expire
        // time and device ID.
        final String accountId = JsonUtils.getString(item, "1");
        final long uid = JsonUtils.getLong(item, "2");
        final long joinTime = JsonUtils.getLong(item, "3");
        final long expireTime = JsonUtils.getLong(item, "4");
        final String deviceId = JsonUtils.getString(item, "5");

        MemberImpl member = new MemberImpl();
        member.setAccountId(accountId);
        member.setUid(uid);
        member.setJoinTime(joinTime);
        member.setExpireTime(expireTime);
        member.setDeviceId(deviceId);
        return member;
    }

    public static V2NIMSignallingEvent toEvent(Property packet) {
        if (packet == null) {
            return null;
        }
        // Tag 19 holds a JSON object whose "type" gives the event type and whose optional "member"
        // object is the operator member. If parsing fails, typeOfValue receives 0, the member
        // stays null, and the rest of the event is still built from the packet.
        String payload = packet.getString(19);
        V2NIMSignallingMember operatorMember = null;
        int eventTypeInt = 0;
        try {
            JSONObject eventJson = new JSONObject(payload);
            eventTypeInt = eventJson.optInt("type");
            JSONObject memberJson = eventJson.optJSONObject("member");
            operatorMember = toMember(memberJson);
        } catch (JSONException e) {
            Logger.warn("V2SignallingProtocolTransfer", "getSignalEventType, e = " + e);
        }
        V2NIMSignallingEventType eventType = V2NIMSignallingEventType.typeOfValue(eventTypeInt);
        V2NIMSignallingChannelInfo channelInfo = toChannelInfo(packet);
        final String operatorAccountId = packet.getString(10);
        String serverExtension = packet.getString(20);
        final long time = packet.getLong(24);
        final String calleeAccountId = packet.getString(11);
        final String requestId = packet.getString(12);
        V2NIMSignallingPushConfig pushConfig = toPushConfig(packet);
        // The unread flag has three states: null when tag 17 is absent, true only for the value 1,
        // and false for any other value.
        Boolean isUnreadEnabled = packet.hasField(17) ? packet.getInt(17) == 1 : null;

        EventImpl event = new EventImpl();
        event.setEventType(eventType);
        event.setChannelInfo(channelInfo);
        event.setOperatorAccountId(operatorAccountId);
        event.setServerExtension(serverExtension);
        event.setTime(time);
        // Tag 10 is the operator and tag 11 the counterpart, so the roles depend on who acted. For
        // reject or accept, the operator is the invitee and tag 11 is the inviter; for invite or
        // cancel-invite it is the reverse. Other event types leave both accounts unset.
        if (eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_REJECT
                || eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT) {
            event.setInviteeAccountId(operatorAccountId);
            event.setInviterAccountId(calleeAccountId);
        } else if (eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE
                || eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE) {
            event.setInviteeAccountId(calleeAccountId);
            event.setInviterAccountId(operatorAccountId);
        }
        event.setRequestId(requestId);
        event.setPushConfig(pushConfig);
        event.setUnreadEnabled(isUnreadEnabled);
        event.setMember(operatorMember);
        return event;
    }

    /**
     * Returns null unless at least one of tags 13 to 16 is present, and a missing tag 13 defaults
     * push to enabled. For example, a packet with only tag 14 set to "Hi" gives a config with push
     * enabled, title "Hi", and null content and payload.
     */
    private static V2NIMSignallingPushConfig toPushConfig(Property packet) {
        if (packet == null) {
            return null;
        }
        boolean isExist = false;
        boolean isPushEnabled = true;
        if (packet.hasField(13)) {
            isPushEnabled = packet.getInt(13) == 1;
            isExist = true;
        }
        String pushTitle = null;
        if (packet.hasField(14)) {
            pushTitle = packet.getString(14);
            isExist = true;
        }
        String pushContent = null;
        if (packet.hasField(15)) {
            pushContent = packet.getString(15);
            isExist = true;
        }
        String pushPayload = null;
        if (packet.hasField(16)) {
            pushPayload = packet.getString(16);
            isExist = true;
        }
        if (!isExist) {
            return null;
        }
        return new V2NIMSignallingPushConfig(isPushEnabled, pushTitle, pushContent, pushPayload);
    }
}
