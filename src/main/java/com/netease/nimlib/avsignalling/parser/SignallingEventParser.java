/*
 * Decodes a signalling notification in two steps: parseEventType reads the type from the JSON at
 * tag 19, then parseEvent builds the matching event from the channel fields and the common tags. A
 * null or UN_KNOW type yields no event. Tag 19 is parsed twice, once for the type and again for a
 * joining member.
 */
package com.netease.nimlib.avsignalling.parser;

import com.netease.nimlib.avsignalling.model.ChannelInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserJoinEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserLeaveEvent;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信令通知的解析。tag 19 是 JSON：{"type": 事件类型, "member": 操作者的成员信息}；
 * 其余字段：频道信息（见 {@link ChannelDataParser}），9 自定义字段，10 操作者，11 对方帐号，12 邀请 id，24 时间
 */
public class SignallingEventParser {

    private static final String TAG = "SignallingEventParser";

    /**
     * tag 19 缺失或无法解析时为 {@link SignallingEventType#UN_KNOW}
     */
    public static SignallingEventType parseEventType(Property packet) {
        try {
            // NullPointerException is caught too, so a null tag 19 string also ends as UN_KNOW.
            return SignallingEventType.typeOfValue(new JSONObject(packet.getString(19)).optInt("type"));
        } catch (JSONException | NullPointerException e) {
            Logger.warn(TAG, "parse event type failed, e = " + e);
            return SignallingEventType.UN_KNOW;
        }
    }

    /**
     * 加入、离开、邀请（邀请、取消邀请）与邀请应答（接受、拒绝）各有专门的事件类，其余为 {@link ChannelCommonEvent}；UN_KNOW 返回 null
     */
    public static ChannelCommonEvent parseEvent(Property packet, SignallingEventType eventType) {
        if (eventType == null || eventType == SignallingEventType.UN_KNOW) {
            return null;
        }
        // Channel fields are parsed for every type, including those that become a plain common
        // event.
        ChannelInfo channelInfo = ChannelDataParser.parseChannelInfo(packet);
        String from = packet.getString(10);
        String customInfo = packet.getString(9);
        long time = packet.getLong(24);
        // Example: ACCEPT gives an InviteAckEvent carrying tags 11 and 12, while a type with no
        // case here falls through to a plain ChannelCommonEvent.
        switch (eventType) {
            case JOIN:
                // A join whose member JSON is missing or malformed still produces the event, only
                // with a null member, which ChannelManager.onUserJoin then ignores.
                return new UserJoinEvent(channelInfo, from, customInfo, time, parseMember(packet));
            case LEAVE:
                // A leave carries no member object; ChannelManager removes the member by the
                // sender account from tag 10.
                return new UserLeaveEvent(channelInfo, from, customInfo, time);
            case INVITE:
            case CANCEL_INVITE:
                return new InviteEvent(channelInfo, from, customInfo, eventType, time,
                        packet.getString(11), packet.getString(12));
            case ACCEPT:
            case REJECT:
                return new InviteAckEvent(channelInfo, from, customInfo, eventType, time,
                        packet.getString(11), packet.getString(12));
            default:
                return new ChannelCommonEvent(channelInfo, from, customInfo, eventType, time);
        }
    }

    private static MemberInfo parseMember(Property packet) {
        try {
            // optJSONObject gives null when "member" is absent or not an object, and parseMember
            // turns that into null.
            return ChannelDataParser.parseMember(new JSONObject(packet.getString(19)).optJSONObject("member"));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
