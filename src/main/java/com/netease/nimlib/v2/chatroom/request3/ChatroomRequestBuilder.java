/*
 * Converts chatroom option and parameter objects into Property maps keyed by small integer field
 * numbers, for use as request bodies. Every builder is static and stateless, and each one reads
 * only the object it is given. Lists are encoded either as JSON array strings or as comma-joined
 * strings, and booleans are encoded as 1 or 0. A null input yields an empty Property, except in
 * buildAntispamConfig, which returns null.
 */
package com.netease.nimlib.v2.chatroom.request3;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomLocationConfig;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMLocationInfo;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomMemberQueryOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomTagMemberOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomTagMessageOption;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomMemberRoleUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomSelfMemberUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomTagsUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomUpdateParams;
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import java.util.List;

import org.json.JSONArray;

// 构造请求参数
public class ChatroomRequestBuilder {


    /**
     * Tags and message types are each written as a JSON array string, with null entries dropped. A
     * null or empty list still writes "[]" under its key. For example, tags ["a", null, "b"]
     * become ["a","b"] under key 1.
     */
    public static Property buildTagMessageOption(V2NIMChatroomTagMessageOption option) {
        Property pr = new Property();
        if (option == null) {
            return pr;
        }
        JSONArray tagArray = new JSONArray();
        List<String> tags = option.getTags();
        if (CollectionUtils.isNotEmpty(tags)) {
            for (String tag : tags) {
                if (tag != null) {
                    tagArray.put(tag);
                }
            }
        }
        pr.put(1, tagArray.toString());
        JSONArray typeArray = new JSONArray();
        List<V2NIMMessageType> messageTypes = option.getMessageTypes();
        if (CollectionUtils.isNotEmpty(messageTypes)) {
            for (V2NIMMessageType messageType : messageTypes) {
                if (messageType != null) {
                    typeArray.put(messageType.getValue());
                }
            }
        }
        pr.put(2, typeArray.toString());
        // The begin time, end time and limit are copied directly. The limit is unboxed from its
        // wrapper type before it is stored.
        pr.put(3, option.getBeginTime());
        pr.put(4, option.getEndTime());
        pr.put(5, option.getLimit().intValue());
        // Only the descending direction maps to 1. Any other direction, including null, maps to 0.
        pr.put(6, V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC == option.getDirection() ? 1 : 0);
        return pr;
    }

    public static Property buildUpdateParams(V2NIMChatroomUpdateParams updateParams) {
        //打包用户聊天室资料更新参数

        Property pr = new Property();
        if (updateParams == null) {
            return pr;
        }
        // {"3":"房间名","4":"群公告","5":"live url"}
        pr.put(3, updateParams.getRoomName());
        pr.put(4, updateParams.getAnnouncement());
        pr.put(5, updateParams.getLiveUrl());

        String serverExtension = updateParams.getServerExtension();
        if (serverExtension != null) {
            pr.put(12, serverExtension);
        }
        return pr;
    }

    /**
     * A null config returns null rather than an empty Property. A config whose business id is null
     * or empty produces an empty Property with no key 1.
     */
    public static Property buildAntispamConfig(V2NIMAntispamConfig antispamConfig) {
        // 构造须先发后审的接口参数
        // 1: 先发后审及智能审核业务功能的反垃圾业务id
        if (antispamConfig == null) {
            return null;
        }
        Property pr = new Property();
        String antispamBusinessId = antispamConfig.getAntispamBusinessId();
        if (!TextUtils.isEmpty(antispamBusinessId)) {
            pr.put(1, antispamBusinessId);
        }

        return pr;
    }

    public static Property buildSelfMemberUpdate(V2NIMChatroomSelfMemberUpdateParams updateParams) {
        Property pr = new Property();
        if (updateParams == null) {
            return pr;
        }
        // All three member fields are written unconditionally, so null values are passed to put as
        // they are.
        pr.put(5, updateParams.getRoomNick());
        pr.put(6, updateParams.getRoomAvatar());
        pr.put(7, updateParams.getServerExtension());
        return pr;
    }

    /**
     * Each coordinate and the distance are written only when present. A config with no location
     * info therefore carries at most key 4, the distance.
     */
    public static Property buildLocationConfig(V2NIMChatroomLocationConfig config) {
        Property pr = new Property();
        if (config == null) {
            return pr;
        }
        V2NIMLocationInfo locationInfo = config.getLocationInfo();
        if (locationInfo != null) {
            Double x = locationInfo.getX();
            if (x != null) {
                pr.put(1, x.doubleValue());
            }
            Double y = locationInfo.getY();
            if (y != null) {
                pr.put(2, y.doubleValue());
            }
            Double z = locationInfo.getZ();
            if (z != null) {
                pr.put(3, z.doubleValue());
            }
        }
        Double distance = config.getDistance();
        if (distance != null) {
            pr.put(4, distance.doubleValue());
        }

        return pr;
    }

    public static Property buildTagsUpdate(V2NIMChatroomTagsUpdateParams updateParams) {
//        {
//            "1":"[]",//JSONArray
//            "2":"[]",//NotifyTargetTags
//            "3": 1, //boolean [optional]
//            "4": "通知扩展字段", //[optional]
//        }
        Property pr = new Property();
        if (updateParams == null) {
            return pr;
        }
        // Null tags leave key 1 out, while an empty list writes "[]". Key 2 is a string passed
        // through unchanged, not a re-encoded array.
        List<String> tags = updateParams.getTags();
        if (tags != null) {
            pr.put(1, new JSONArray(tags).toString());
        }
        String notifyTargetTags = updateParams.getNotifyTargetTags();
        if (notifyTargetTags != null) {
            pr.put(2, notifyTargetTags);
        }
        // The notification flag is always written as 1 or 0. The extension is added only when it
        // is non-empty, so an empty string and null both leave key 4 out.
        pr.put(3, updateParams.isNotificationEnabled() ? 1 : 0);
        String notificationExtension = updateParams.getNotificationExtension();
        if (!TextUtils.isEmpty(notificationExtension)) {
            pr.put(4, notificationExtension);
        }

        return pr;
    }

    public static Property buildMemberQuery(V2NIMChatroomMemberQueryOption option) {
//        {
//            "1":"1,2", //memberRoles
//            "2":0, //onlyBlocked
//            "3":0, //onlyChatBanned
//            "4":0, //onlyOnline
//            "5":"",   //pageToken
//            "6":100     //limit
//        }
        Property pr = new Property();
        if (option == null) {
            return pr;
        }
        // Role values are joined with commas and no spaces. For example, roles with values 1 and 2
        // give "1,2". A null or empty role list leaves key 1 out.
        StringBuilder sb = new StringBuilder();
        List<V2NIMChatroomMemberRole> memberRoles = option.getMemberRoles();
        if (CollectionUtils.isNotEmpty(memberRoles)) {
            for (int i = 0; i < memberRoles.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(memberRoles.get(i).getValue());
            }
            pr.put(1, sb.toString());
        }
        // Each boolean filter is always written as 1 or 0. The page token and limit are passed
        // through unchanged.
        pr.put(2, option.isOnlyBlocked() ? 1 : 0);
        pr.put(3, option.isOnlyChatBanned() ? 1 : 0);
        pr.put(4, option.isOnlyOnline() ? 1 : 0);
        pr.put(5, option.getPageToken());
        pr.put(6, option.getLimit());
        return pr;
    }

    public static Property buildMemberRoleUpdate(String accid, V2NIMChatroomMemberRoleUpdateParams updateParams) {
        Property pr = new Property();
        if (updateParams == null) {
            return pr;
        }
        // The accid is written only when the params are non-null. The member level goes under key
        // 3 only when it is set.
        pr.put(1, accid);
        pr.put(2, updateParams.getMemberRole().getValue());
        if(updateParams.getMemberLevel() != null) {
            pr.put(3, updateParams.getMemberLevel().intValue());
        }
        pr.put(4, updateParams.getNotificationExtension());
        return pr;
    }

    public static Property buildTagMemberQuery(V2NIMChatroomTagMemberOption option) {
        Property pr = new Property();
        if (option == null) {
            return pr;
        }
        // The tag, page token and limit are copied under keys 1 to 3 with no checks.
        pr.put(1, option.getTag());
        pr.put(2, option.getPageToken());
        pr.put(3, option.getLimit());
        return pr;
    }
}
