/*
 * Turns QChat request parameter objects into Property headers keyed by small integer tags, and
 * turns a few server payloads, both Property headers and JSON strings, back into mute records,
 * role permission maps and a message-history query. Every member is static and the class holds no
 * fields, so calls need no set-up and may come in any order. Most encoders follow one pattern:
 * identifiers are put unconditionally, optional values only when non-null (or, for some strings,
 * non-empty), and booleans become 1/0 or 1/2 integers. Lists travel as JSON array strings,
 * extension maps go through ExtensionCodec.encode, permission maps through encodeRoleAuths and
 * nullable longs through putLongIfPresent. The Property decoders mostly test has() before each
 * read, so a missing tag leaves that field unset.
 */
package com.netease.nimlib.qchat.dispatch;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelInfoParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelOnlineMembersParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelTokenParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatUpdateRTCChannelInfoParam;
import com.netease.nimlib.qchat.model.MuteChannelMemberInfoImpl;
import com.netease.nimlib.qchat.model.MuteFailedInfoImpl;
import com.netease.nimlib.qchat.model.MuteHistoryInfoImpl;
import com.netease.nimlib.qchat.model.MuteServerMemberInfoImpl;
import com.netease.nimlib.qchat.model.MuteState;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelCategorySearchSortEnum;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelSearchSortEnum;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelSyncMode;
import com.netease.nimlib.sdk.qchat.enums.QChatMessageSearchSortEnum;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteLevel;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.enums.QChatSearchServerTypeEnum;
import com.netease.nimlib.sdk.qchat.enums.QChatServerSearchSortEnum;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemMessageToType;
import com.netease.nimlib.sdk.qchat.enums.QChatVisitorMode;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryIdInfo;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageAntiSpamOption;
import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;
import com.netease.nimlib.sdk.qchat.model.QChatMuteChannelMemberInfo;
import com.netease.nimlib.sdk.qchat.model.QChatMuteFailedInfo;
import com.netease.nimlib.sdk.qchat.model.QChatMuteHistoryInfo;
import com.netease.nimlib.sdk.qchat.model.QChatMuteServerMemberInfo;
import com.netease.nimlib.sdk.qchat.model.QChatRTCChannelInfo;
import com.netease.nimlib.sdk.qchat.param.QChatAddChannelCategoryMemberRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatAddChannelCategoryRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatBanServerMemberParam;
import com.netease.nimlib.sdk.qchat.param.QChatChannelMuteParam;
import com.netease.nimlib.sdk.qchat.param.QChatCheckPermissionParam;
import com.netease.nimlib.sdk.qchat.param.QChatCheckPermissionsParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateChannelCategoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGenerateInviteCodeParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoriesByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoryBlackWhiteMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoryBlackWhiteRolesByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoryMemberRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoryRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelMuteMemberByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsInCategoryByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelCategoryBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelCategoryBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetInviteApplyRecordOfSelfParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetInviteApplyRecordOfServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetLastMessageOfChannelsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMentionedMeMessagesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetQuickCommentsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServerMuteMemberByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUserChannelCategoryPushConfigsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUserChannelPushConfigsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUserServerPushConfigsParam;
import com.netease.nimlib.sdk.qchat.param.QChatJoinByInviteCodeParam;
import com.netease.nimlib.sdk.qchat.param.QChatMarkMessageReadParam;
import com.netease.nimlib.sdk.qchat.param.QChatQuickCommentParam;
import com.netease.nimlib.sdk.qchat.param.QChatRevokeMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchChannelByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchChannelMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchMsgByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchServerByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchServerMemberByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendTypingEventParam;
import com.netease.nimlib.sdk.qchat.param.QChatServerMuteParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateCategoryInfoOfChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryMemberRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateMyMemberInfoParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateServerMemberBanParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateServerMemberInfoParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateSystemNotificationParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateUserChannelCategoryPushConfigParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateUserChannelPushConfigParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateUserPushConfigParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateUserServerPushConfigParam;
import com.netease.nimlib.session.ExtensionCodec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts SDK parameter objects into numbered-tag Property headers for requests, and
 * decodes a few responses back into models. Tag numbers are scoped per request, so the same number
 * means different fields in different methods; every encoder returns an empty header rather than
 * null when its argument is null.
 */
public class QChatProtocolTransfer {

    /**
     * Name goes to tag 3 even when null, while icon and custom are tested with TextUtils.isEmpty,
     * so an empty string is dropped just like null. Invite mode and apply-join mode are
     * dereferenced without a check, so both must be set or this throws NullPointerException.
     */
    public static Property encodeCreateServer(QChatCreateServerParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        header.put(3, param.getName());

        // 服务器头像(可选)
        String icon = param.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            header.put(4, icon);
        }

        // 服务器自定义字段(可选)
        String custom = param.getCustom();
        if (!TextUtils.isEmpty(custom)) {
            header.put(5, custom);
        }

        header.put(8, param.getInviteMode().getValue());
        header.put(9, param.getApplyJoinMode().getValue());

        // Search type is a boxed Integer and is omitted when null; zero is still sent.
        Integer searchType = param.getSearchType();
        if (searchType != null) {
            header.put(15, searchType);
        }

        // The search-enable switch is always written, as 1 when enabled and 0 otherwise.
        header.put(16, param.getSearchEnable() ? 1 : 0);
        return header;
    }

    /**
     * Only the anti-spam business id is carried, at tag 1.
     */
    public static Property encodeAntiSpamConfig(QChatAntiSpamConfig param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        header.put(1, param.getAntiSpamBusinessId());
        return header;
    }

    /**
     * Uses the same tags as encodeCreateServer for shared fields but adds the server id at tag 1
     * and tests each field with a plain null check, so an empty string here is sent rather than
     * dropped.
     */
    public static Property encodeUpdateServer(QChatUpdateServerParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        header.put(1, param.getServerId());
        if (param.getName() != null) {
            header.put(3, param.getName());
        }
        if (param.getIcon() != null) {
            header.put(4, param.getIcon());
        }
        if (param.getCustom() != null) {
            header.put(5, param.getCustom());
        }

        if (param.getInviteMode() != null) {
            header.put(8, param.getInviteMode().getValue());
        }
        if (param.getApplyMode() != null) {
            header.put(9, param.getApplyMode().getValue());
        }
        if (param.getSearchType() != null) {
            header.put(15, param.getSearchType());
        }
        // Unlike the create path, search-enable is a nullable Boolean here and tag 16 is left out
        // entirely when it is null.
        if (param.getSearchEnable() != null) {
            header.put(16, param.getSearchEnable() ? 1 : 0);
        }
        return header;
    }

    /**
     * Shares the layout of encodeUpdateServerMemberInfo except that no account is written at tag 3
     * and custom goes to tag 6; each optional field is sent only when non-null, so an empty string
     * is still sent.
     */
    public static Property encodeUpdateMyMemberInfo(QChatUpdateMyMemberInfoParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        header.put(1, param.getServerId());
        if (param.getNick() != null) {
            header.put(4, param.getNick());
        }
        if (param.getAvatar() != null) {
            header.put(5, param.getAvatar());
        }
        if (param.getCustom() != null) {
            header.put(6, param.getCustom());
        }
        return header;
    }

    /**
     * Server id and target account are always written; nick and avatar only when non-null, so
     * passing null for one leaves that tag absent.
     */
    public static Property encodeUpdateServerMemberInfo(QChatUpdateServerMemberInfoParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        header.put(1, param.getServerId());
        header.put(3, param.getAccid());
        if (param.getNick() != null) {
            header.put(4, param.getNick());
        }
        if (param.getAvatar() != null) {
            header.put(5, param.getAvatar());
        }
        return header;
    }

    // 创建频道
    public static Property encodeCreateChannel(QChatCreateChannelParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        // Server id, name and type are always written, even when the name is null, and the server
        // is left to reject missing values; the type is written as its protocol value.
        header.put(2, param.getServerId());// serverId
        header.put(4, param.getName()); // channelName
        header.put(7, param.getType().getValue()); // type

        // 频道主题(可选)
        String topic = param.getTopic();
        // Topic and custom are tested with TextUtils.isEmpty, so an empty string is dropped
        // exactly like null.
        if (!TextUtils.isEmpty(topic)) {
            header.put(5, topic);
        }

        // 频道自定义字段(可选)
        String custom = param.getCustom();
        if (!TextUtils.isEmpty(custom)) {
            header.put(6, custom);
        }

        // Each enum below is sent as its getValue() only when set; the create call then carries
        // tags 12, 14 and 16 only for modes the caller chose.
        QChatChannelMode mode = param.getViewMode();
        if (mode != null) {
            header.put(12, mode.getValue());
        }

        // Boxed Long: a category id of 0 is still written, only null is skipped. Tags 13 and 14
        // are the same ones encodeUpdateCategoryInfoOfChannel uses.
        Long categoryId = param.getCategoryId();
        if (categoryId != null) {
            header.put(13, categoryId);
        }

        QChatChannelSyncMode syncMode = param.getSyncMode();
        if (syncMode != null) {
            header.put(14, syncMode.getValue());
        }

        QChatVisitorMode visitorMode = param.getVisitorMode();
        if (visitorMode != null) {
            header.put(16, visitorMode.getValue());
        }

        return header;
    }

    /**
     * Identifies the channel by id at tag 1 instead of server id at tag 2, and has no category or
     * sync-mode tags; those are written by encodeUpdateCategoryInfoOfChannel. Strings use plain
     * null checks, so an empty topic or custom is sent.
     */
    public static Property encodeUpdateChannel(QChatUpdateChannelParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        header.put(1, param.getChannelId());// channelId
        if (param.getName() != null) {
            header.put(4, param.getName()); // channelName
        }
        if (param.getTopic() != null) {
            header.put(5, param.getTopic());
        }
        if (param.getCustom() != null) {
            header.put(6, param.getCustom());
        }

        QChatChannelMode mode = param.getViewMode();
        if (mode != null) {
            header.put(12, mode.getValue());
        }

        QChatVisitorMode visitorMode = param.getVisitorMode();
        if (visitorMode != null) {
            header.put(16, visitorMode.getValue());
        }
        return header;
    }

    public static Property encodeMessage(QChatMessageImpl message) {
        Property header = new Property();
        if (message == null) {
            return header;
        }

        // server id
        header.put(1, message.getQChatServerId());

        // channel id
        header.put(2, message.getQChatChannelId());

        // The message type is dereferenced directly and must be non-null; its protocol value goes
        // to tag 9.
        header.put(9, message.getMsgType().getValue());

        // The uuid is written unconditionally, whatever its value.
        header.put(13, message.getUuid());

        // Content is sent only when non-empty, so a null and an empty body both leave tag 10 out.
        String content = message.getContent();
        if (!TextUtils.isEmpty(content)) {
            header.put(10, content);
        }

        // The attachment string comes from getAttach(true) and is omitted when empty.
        String attachStr = message.getAttach(true);
        if (!TextUtils.isEmpty(attachStr)) {
            header.put(11, attachStr);
        }

        // Any non-null map is encoded, including an empty one; only a null map leaves tag 12 out.
        Map<String, Object> remoteExtension = message.getRemoteExtension();
        if (remoteExtension != null) {
            header.put(12, com.netease.nimlib.session.ExtensionCodec.encode(remoteExtension));
        }


        // The resend flag is always present as 1 or 0.
        header.put(15, message.isResend() ? 1 : 0);

        // Only status values of 10000 or more are sent: a default 0 leaves tag 16 out, while 10001
        // is written as 10001.
        int serverStatus = message.getServerStatus();
        if (serverStatus >= 10000) {
            header.put(16, serverStatus);// 服务器状态
        }

        // The push payload map goes through the same ExtensionCodec.encode as the remote extension
        // and lands at tag 17.
        Map<String, Object> pushPayload = message.getPushPayload();
        if (pushPayload != null) {
            header.put(17, com.netease.nimlib.session.ExtensionCodec.encode(pushPayload));// push pay load
        }

        String pushContent = message.getPushContent();
        if (!TextUtils.isEmpty(pushContent)) {
            header.put(18, pushContent);
        }

        // An account list of a and b becomes the string ["a","b"]. An empty list is still sent as
        // [], whereas the role-id list below is skipped when empty.
        List<String> mentionedAccidList = message.getMentionedAccidList();
        if (mentionedAccidList != null) {
            header.put(19, new JSONArray(mentionedAccidList).toString());
        }

        // Mentioned-all at tag 20 and the history switch at tag 100 are always written as 1 or 0.
        header.put(20, message.isMentionedAll() ? 1 : 0);
        header.put(100, message.isHistoryEnable() ? 1 : 0);

        // Role ids are sent only for a non-empty list, e.g. roles 7 and 9 become [7,9] at tag 41.
        List<Long> mentionedRoleIdList = message.getMentionedRoleIdList();
        if (mentionedRoleIdList != null && mentionedRoleIdList.size() > 0) {
            header.put(41, new JSONArray(mentionedRoleIdList).toString());
        }

        String env = message.getEnv();
        if (!TextUtils.isEmpty(env)) {
            header.put(21, env);
        }

        // Four delivery switches are always written as 1 or 0 at tags 101, 102, 103 and 105; tag
        // 104 is not set by this method.
        header.put(101, message.isPushEnable() ? 1 : 0);
        header.put(102, message.isNeedBadge() ? 1 : 0);
        header.put(103, message.isNeedPushNick() ? 1 : 0);
        header.put(105, message.isRouteEnable() ? 1 : 0);

        // A reply reference fills tags 23 to 26 in the order sender, time, server message id,
        // uuid; the thread reference below uses the same order at 27 to 30.
        QChatMessageRefer replyRefer = message.getReplyRefer();
        if (replyRefer != null) {
            header.put(23, replyRefer.getFromAccount());
            header.put(24, replyRefer.getTime());
            header.put(25, replyRefer.getMsgIdServer());
            header.put(26, replyRefer.getUuid());
        }

        QChatMessageRefer threadRefer = message.getThreadRefer();
        if (threadRefer != null) {
            header.put(27, threadRefer.getFromAccount());
            header.put(28, threadRefer.getTime());
            header.put(29, threadRefer.getMsgIdServer());
            header.put(30, threadRefer.getUuid());
        }

        // The two Boolean switches are written only when non-null, but the five value fields at
        // 32, 33 and 35 to 37 are passed to put as they are, whatever they hold.
        // encodeUpdateMessage repeats this block with the same tags.
        QChatMessageAntiSpamOption options = message.getAntiSpamOption();
        if (options != null) {
            final Boolean customAntiSpamEnable = options.getCustomAntiSpamEnable();
            if (customAntiSpamEnable != null) header.put(31, customAntiSpamEnable ? 1 : 0);
            header.put(32, options.getCustomAntiSpamContent());
            header.put(33, options.getAntiSpamBusinessId());
            final Boolean antiSpamUsingYidun = options.getAntiSpamUsingYidun();
            if (antiSpamUsingYidun != null) header.put(34, antiSpamUsingYidun ? 1 : 0);
            header.put(35, options.getYidunCallback());
            header.put(36, options.getYidunAntiCheating());
            header.put(37, options.getYidunAntiSpamExt());
        }

        // Sub-type is sent only when set, at tag 61, the same tag encodeUpdateMessage uses.
        if (message.getSubType() != null) {
            header.put(61, message.getSubType());
        }

        return header;
    }

    // 查询
    public static Property encodeGetMessageHistory(QChatGetMessageHistoryParam method) {
        Property header = new Property();
        if (method == null) {
            return header;
        }
        header.put(1, method.getServerId());
        header.put(2, method.getChannelId());

        if (method.getFromTime() != null) {
            header.put(3, method.getFromTime());
        }

        if (method.getToTime() != null) {
            header.put(4, method.getToTime());
        }

        if (method.getExcludeMessageId() != null) {
            header.put(5, method.getExcludeMessageId());
        }

        if (method.getLimit() != null) {
            header.put(6, method.getLimit());
        }

        // Reverse becomes 1 or 0 and is omitted when null.
        Boolean reverse = method.isReverse();
        if (reverse != null) {
            header.put(7, reverse.booleanValue() ? 1 : 0);
        }

        return header;
    }

    /**
     * Reverses encodeGetMessageHistory; the header is dereferenced directly and must be non-null.
     * Server 5, channel 7, limit 50 and reverse true encode to tags 1=5, 2=7, 6=50, 7=1 and decode
     * to the same query with no time bounds. When either id read from tags 1 or 2 is zero or
     * negative, null is returned instead of a param.
     */
    public static QChatGetMessageHistoryParam decodeMessageHistoryParam(Property header) {
        long serverId = header.getLong(1); // ServerId
        long channelId = header.getLong(2); // ChannelId
        if (serverId <= 0 || channelId <= 0) {
            return null;
        }
        QChatGetMessageHistoryParam param = new QChatGetMessageHistoryParam(serverId, channelId);
        if (header.has(3)) { // Start
            param.setFromTime(header.getLong(3));
        }
        if (header.has(4)) { // End
            param.setToTime(header.getLong(4));
        }
        if (header.has(5)) { // ExcludeMessageId
            param.setExcludeMessageId(header.getLong(5));
        }
        if (header.has(6)) {
            param.setLimit(header.getInt(6));
        }
        if (header.has(7)) {
            // Only exactly 1 maps to true; 0 or any other value gives false.
            param.setReverse(header.getInt(7) == 1 ? true : false);
        }

        return param;
    }

    /**
     * All three fields are written unconditionally; the ack timestamp goes to tag 3.
     */
    public static Property encodeMarkMessageRead(QChatMarkMessageReadParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        header.put(1, param.getServerId());
        header.put(2, param.getChannelId());
        header.put(3, param.getAckTimestamp());
        return header;
    }

    /**
     * Tag 3 is always present: a null postscript is sent as an empty string. Extension, push
     * content and the encoded push payload are optional, while env at tag 7 and the route switch
     * at tag 100 are always written. The tag numbers here mean other fields than in
     * encodeUpdateMessage.
     */
    public static Property encodeMessageUpdate(QChatUpdateParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        if (param.getPostscript() != null) {
            header.put(3, param.getPostscript());
        } else {
            header.put(3, "");
        }
        if (param.getExtension() != null) {
            header.put(4, param.getExtension());
        }
        if (param.getPushContent() != null) {
            header.put(5, param.getPushContent());
        }
        if (param.getPushPayload() != null) {
            header.put(6, com.netease.nimlib.session.ExtensionCodec.encode(param.getPushPayload()));
        }
        header.put(7, param.getEnv());
        header.put(100, param.isRouteEnable() ? 1 : 0);
        return header;
    }

    /**
     * The target message is named by server, channel, time at tag 7 and server message id at tag
     * 14, the same key that encodeRevokeMessage and encodeDeleteMessage use. The body goes to tag
     * 10 unconditionally.
     */
    public static Property encodeUpdateMessage(QChatUpdateMessageParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        header.put(1, param.getServerId());
        header.put(2, param.getChannelId());

        header.put(7, param.getTime());
        header.put(14, param.getMsgIdServer());

        header.put(10, param.getBody());

        // Server status is sent whenever non-null, with no 10000 threshold as in encodeMessage.
        Integer serverStatus = param.getServerStatus();
        if (serverStatus != null) {
            header.put(16, serverStatus.intValue());
        }

        Integer subtype = param.getSubType();
        if (subtype != null) {
            header.put(61, subtype.intValue());
        }

        // The extension is encoded as in encodeMessage and lands at the same tag 12.
        Map<String, Object> ext = param.getExtension();
        if (ext != null) {
            header.put(12, ExtensionCodec.encode(ext));
        }

        QChatMessageAntiSpamOption options = param.getAntiSpamOption();
        if (options != null) {
            final Boolean customAntiSpamEnable = options.getCustomAntiSpamEnable();
            if (customAntiSpamEnable != null) header.put(31, customAntiSpamEnable ? 1 : 0);
            header.put(32, options.getCustomAntiSpamContent());
            header.put(33, options.getAntiSpamBusinessId());
            final Boolean antiSpamUsingYidun = options.getAntiSpamUsingYidun();
            if (antiSpamUsingYidun != null) header.put(34, antiSpamUsingYidun ? 1 : 0);
            header.put(35, options.getYidunCallback());
            header.put(36, options.getYidunAntiCheating());
            header.put(37, options.getYidunAntiSpamExt());
        }

        return header;
    }

    /**
     * Revoke and delete write the same four keys and differ only in the value at tag 16: 1 here, 2
     * in encodeDeleteMessage.
     */
    public static Property encodeRevokeMessage(QChatRevokeMessageParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        header.put(1, param.getServerId());
        header.put(2, param.getChannelId());

        header.put(7, param.getTime());
        header.put(14, param.getMsgIdServer());

        header.put(16, 1);

        return header;
    }

    /**
     * Same layout as encodeRevokeMessage except that tag 16 carries 2.
     */
    public static Property encodeDeleteMessage(QChatDeleteMessageParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        header.put(1, param.getServerId());
        header.put(2, param.getChannelId());

        header.put(7, param.getTime());
        header.put(14, param.getMsgIdServer());

        header.put(16, 2);

        return header;
    }

    /**
     * The server message id at tag 13 and the type at tag 11 are always written; the type must be
     * non-null. Body, encoded extension and status follow only when set, at 14, 16 and 18.
     */
    public static Property encodeUpdateSystemNotification(QChatUpdateSystemNotificationParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        header.put(13, param.getMsgIdServer());
        header.put(11, param.getType().getValue());

        if (param.getBody() != null) {
            header.put(14, param.getBody());
        }

        if (param.getExtension() != null) {
            header.put(16, com.netease.nimlib.session.ExtensionCodec.encode(param.getExtension()));
        }

        if (param.getStatus() != null) {
            header.put(18, param.getStatus());
        }
        return header;
    }

    /**
     * Chooses the layout by the runtime subclass and marks it at tag 1: 1 for channel, 2 for
     * server, 3 for category, the same values the three encodeGet...PushConfigs methods use. The
     * push type must be non-null. A param of any other subclass yields a header with no tags.
     */
    public static Property encodeUpdateUserPushConfig(QChatUpdateUserPushConfigParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        if (param instanceof QChatUpdateUserChannelPushConfigParam) {
            QChatUpdateUserChannelPushConfigParam config = (QChatUpdateUserChannelPushConfigParam) param;
            header.put(1, 1);
            header.put(2, config.getServerId());
            header.put(3, config.getChannelId());
            header.put(4, config.getPushMsgType().getValue());
        } else if (param instanceof QChatUpdateUserServerPushConfigParam) {
            QChatUpdateUserServerPushConfigParam config = (QChatUpdateUserServerPushConfigParam) param;
            header.put(1, 2);
            header.put(2, config.getServerId());
            header.put(4, config.getPushMsgType().getValue());
        } else if (param instanceof QChatUpdateUserChannelCategoryPushConfigParam) {
            QChatUpdateUserChannelCategoryPushConfigParam config = (QChatUpdateUserChannelCategoryPushConfigParam) param;
            header.put(1, 3);
            header.put(2, config.getServerId());
            header.put(4, config.getPushMsgType().getValue());
            header.put(5, config.getCategoryId());
        }
        return header;
    }

    /**
     * Servers 1 and 2 become the string [1,2] at tag 2, with 2 at tag 1 marking server scope.
     */
    public static Property encodeGetUserServerPushConfigs(QChatGetUserServerPushConfigsParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        header.put(1, 2);
        List<Long> serverIdList = param.getServerIdList();
        header.put(2, new JSONArray(serverIdList).toString());
        return header;
    }

    /**
     * Each channel is flattened to a "serverId|channelId" string, so server 10 channel 20 becomes
     * ["10|20"] at tag 3. The info list is iterated directly and must be non-null.
     */
    public static Property encodeGetUserChannelPushConfigs(QChatGetUserChannelPushConfigsParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        header.put(1, 1);
        List<String> channelIdList = new ArrayList<>();
        for (QChatChannelIdInfo info : param.getChannelIdInfos()) {
            channelIdList.add(info.getServerId() + "|" + info.getChannelId());
        }
        header.put(3, new JSONArray(channelIdList).toString());
        return header;
    }

    /**
     * Same pairing as the channel variant but with category ids, sent at tag 4 with 3 at tag 1.
     */
    public static Property encodeGetUserChannelCategoryPushConfigs(QChatGetUserChannelCategoryPushConfigsParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        header.put(1, 3);
        List<String> channelCategoryIdList = new ArrayList<>();
        for (QChatChannelCategoryIdInfo info : param.getChannelCategoryIdInfos()) {
            channelCategoryIdList.add(info.getServerId() + "|" + info.getCategoryId());
        }
        header.put(4, new JSONArray(channelCategoryIdList).toString());
        return header;
    }

    /**
     * Tag 2 is 1 for a QChatBanServerMemberParam and 2 for any other subclass. Target account and
     * custom ext are always written.
     */
    public static Property encodeUpdateServerMemberBan(QChatUpdateServerMemberBanParam config) {
        Property header = new Property();
        if (config == null) {
            return header;
        }
        header.put(1, config.getServerId());
        if (config instanceof QChatBanServerMemberParam) {
            header.put(2, 1);
        } else {
            header.put(2, 2);
        }
        header.put(3, config.getTargetAccid());
        header.put(4, config.getCustomExt());
        return header;
    }

    /**
     * The target message is identified by server, channel, sender, server message id and time,
     * taken from getCommentMessage, which must be non-null. Tag 7 is 1 when emoji is true and 2
     * otherwise.
     */
    public static Property encodeQuickComment(QChatQuickCommentParam param, boolean emoji) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        QChatMessage message = param.getCommentMessage();
        header.put(1, message.getQChatServerId());
        header.put(2, message.getQChatChannelId());
        header.put(3, message.getFromAccount());
        header.put(4, message.getMsgIdServer());
        header.put(5, message.getTime());
        header.put(6, param.getType());
        header.put(7, emoji ? 1 : 2);
        return header;
    }

    /**
     * Messages with server ids 100 and 101 become [100,101] at tag 3. A null list leaves tag 3
     * out, while an empty list sends [].
     */
    public static Property encodeGetQuickComments(QChatGetQuickCommentsParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        header.put(1, param.getServerId());
        header.put(2, param.getChannelId());
        List<QChatMessage> msgList = param.getMsgList();
        if (msgList != null) {
            List<Long> servIds = new ArrayList<>();
            for (QChatMessage msg : msgList) {
                servIds.add(msg.getMsgIdServer());
            }
            header.put(3, new JSONArray(servIds).toString());
        }
        return header;
    }

    /**
     * Channel id is optional and omitted when null. The permission must be non-null since its
     * value() is written at tag 3.
     */
    public static Property encodeCheckPermission(QChatCheckPermissionParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        header.put(1, param.getServerId());
        Long channelId = param.getChannelId();
        if (channelId != null) {
            header.put(2, channelId);
        }
        header.put(3, param.getPermission().value());
        return header;
    }

    // 全局搜索服务器
    public static Property encodeSearchServerByPage(QChatSearchServerByPageParam param) {
        Property header = new Property();
        if (param == null || NimUtils.isEmpty((CharSequence) param.getKeyword()) || param.getSearchType() == null || param.getSearchType() == QChatSearchServerTypeEnum.undefined) {
            return header;
        }

        header.put(1, param.getKeyword());

        Long startTime = param.getStartTime();
        if (startTime != null) {
            header.put(2, startTime);
        }

        Long endTime = param.getEndTime();
        if (endTime != null) {
            header.put(3, endTime);
        }

        // Ascending order is written as 1 and descending as 2, not 1 and 0.
        header.put(4, param.isAsc() ? 1 : 2);

        Integer limit = param.getLimit();
        if (limit != null) {
            header.put(5, limit);
        }

        // Server types go to CollectionUtils.join with a comma separator and square-bracket
        // wrappers, each element turned into text by Objects::toString; an empty or null list
        // leaves tag 6 out.
        List<?> serverTypes = param.getServerTypes();
        if (CollectionUtils.isNotEmpty(serverTypes)) {
            header.put(6, CollectionUtils.join(serverTypes, ",", "[", "]", Objects::toString));
        }

        // The guard above has already ruled out null here, so the search type can be dereferenced.
        header.put(7, param.getSearchType().getValue());

        QChatServerSearchSortEnum sortEnum = param.getSort();
        if (sortEnum != null) {
            header.put(8, sortEnum.getValue());
        }
        String cursor = param.getCursor();
        if (cursor != null) {
            header.put(9, cursor);
        }
        return header;
    }

    // 服务器内搜索成员
    public static Property encodeSearchServerMemberByPage(QChatSearchServerMemberByPageParam param) {
        Property header = new Property();
        if (param == null || NimUtils.isEmpty((CharSequence) param.getKeyword())) {
            return header;
        }

        header.put(1, param.getServerId());

        header.put(3, param.getKeyword());

        Integer limit = param.getLimit();
        if (limit != null) {
            header.put(4, limit);
        }

        return header;
    }

    // 频道内搜索成员
    public static Property encodeSearchChannelMembers(QChatSearchChannelMembersParam param) {
        Property header = new Property();
        if (param == null || NimUtils.isEmpty((CharSequence) param.getKeyword())) {
            return header;
        }

        header.put(1, param.getServerId());
        header.put(2, param.getChannelId());

        header.put(3, param.getKeyword());

        Integer limit = param.getLimit();
        if (limit != null) {
            header.put(4, limit);
        }

        return header;
    }

    // 生成邀请码
    public static Property encodeGenerateInviteCode(QChatGenerateInviteCodeParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        header.put(1, param.getServerId());

        Long ttl = param.getTtl();
        if (ttl != null) {
            header.put(2, ttl);
        }

        return header;
    }


    // 通过邀请码加入服务器
    public static Property encodeJoinByInviteCode(QChatJoinByInviteCodeParam param) {
        Property header = new Property();

        if (param == null) {
            return header;
        }

        header.put(1, param.getServerId());

        String inviteCode = param.getInviteCode();
        if (inviteCode != null) {
            header.put(2, inviteCode);
        }

        String postsript = param.getPostscript();
        if (postsript != null) {
            header.put(3, postsript);
        }

        return header;
    }

    // 查询邀请记录，服务器
    public static Property encodeGetInviteApplyRecordOfServer(QChatGetInviteApplyRecordOfServerParam param) {
        Property header = new Property();

        if (param == null) {
            return header;
        }

        header.put(1, param.getServerId());

        Long fromTime = param.getFromTime();
        if (fromTime != null) {
            header.put(2, fromTime);
        }

        Long toTime = param.getToTime();
        if (toTime != null) {
            header.put(3, toTime);
        }

        Boolean reverse = param.getReverse();
        if (reverse != null) {
            header.put(4, reverse ? 1 : 0);
        }

        Integer limit = param.getLimit();
        if (limit != null) {
            header.put(5, limit);
        }

        Long excludeRecordId = param.getExcludeRecordId();
        if (excludeRecordId != null) {
            header.put(6, excludeRecordId);
        }

        return header;
    }

    // 查询邀请记录，个人
    public static Property encodeGetInviteApplyRecordOfSelf(QChatGetInviteApplyRecordOfSelfParam param) {
        Property header = new Property();

        if (param == null) {
            return header;
        }

        Long fromTime = param.getFromTime();
        if (fromTime != null) {
            header.put(1, fromTime);
        }

        Long toTime = param.getToTime();
        if (toTime != null) {
            header.put(2, toTime);
        }

        Boolean reverse = param.getReverse();
        if (reverse != null) {
            header.put(3, reverse ? 1 : 0);
        }

        Integer limit = param.getLimit();
        if (limit != null) {
            header.put(4, limit);
        }

        Long excludeRecordId = param.getExcludeRecordId();
        if (excludeRecordId != null) {
            header.put(5, excludeRecordId);
        }

        return header;
    }

    // 全局搜索频道
    public static Property encodeSearchChannelByPage(QChatSearchChannelByPageParam param) {
        Property header = new Property();
        if (param == null || NimUtils.isEmpty((CharSequence) param.getKeyword())) {
            return header;
        }

        header.put(1, param.getKeyword());
        Long startTime = param.getStartTime();
        if (startTime != null) {
            header.put(2, startTime);
        }

        Long endTime = param.getEndTime();
        if (endTime != null) {
            header.put(3, endTime);
        }

        header.put(4, param.isAsc() ? 1 : 2);

        Integer limit = param.getLimit();
        if (limit != null) {
            header.put(5, limit);
        }

        Long serverId = param.getServerId();
        if (serverId != null) {
            header.put(6, serverId);
        }

        QChatChannelSearchSortEnum sortEnum = param.getSort();
        if (sortEnum != null) {
            header.put(7, sortEnum.getValue());
        }
        String cursor = param.getCursor();
        if (cursor != null) {
            header.put(8, cursor);
        }
        return header;
    }

    /**
     * Reads a JSON object whose keys are resource values as decimal strings and whose values are
     * option integers, so a key "5" is parsed to 5 and passed to QChatRoleResource.getByValue.
     * Keys that parse to the same number collapse into one entry, the later one winning. Any
     * exception is logged and the entries parsed so far are returned, so the map may be partial.
     */
    public static Map<QChatRoleResource, QChatRoleOption> decodeRoleAuths(String auth) {
        Map<QChatRoleResource, QChatRoleOption> result = new LinkedHashMap<>();
        if (TextUtils.isEmpty(auth)) {
            return result;
        }
        try {
            JSONObject root = new JSONObject(auth);
            Iterator<String> keyIterator = root.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                QChatRoleResource qChatRoleResource = QChatRoleResource.getByValue(Integer.parseInt(key));
                QChatRoleOption qChatRoleOption = QChatRoleOption.typeOfValue(root.getInt(key));
                result.put(qChatRoleResource, qChatRoleOption);
            }
        } catch (Throwable e) {
            Logger.error("QChatProtocolTransfer", "getRoleAuths exception = " + e);
        }
        return result;
    }

    /**
     * Builds the inverse of decodeRoleAuths: an entry whose resource value is 3 and option value 1
     * becomes {"3":1}. A null or empty map gives null rather than {}, and an exception also gives
     * null, so callers may put null at their auth tag.
     */
    public static String encodeRoleAuths(Map<QChatRoleResource, QChatRoleOption> map) {
        if (map == null || map.size() == 0) {
            return null;
        }
        String roleCommand = null;
        try {
            JSONObject root = new JSONObject();
            Map<QChatRoleResource, QChatRoleOption> channelAuths = map;
            Iterator<Map.Entry<QChatRoleResource, QChatRoleOption>> itCS = channelAuths.entrySet().iterator();
            while (itCS.hasNext()) {
                Map.Entry<QChatRoleResource, QChatRoleOption> entry = itCS.next();
                String key = String.valueOf(entry.getKey().value());
                Integer value = entry.getValue().getValue();
                root.put(key, value);
            }
            roleCommand = root.toString();
        } catch (Throwable e) {
            Logger.error("QChatProtocolTransfer", "getRoleCommand exception = " + e);
        }
        return roleCommand;
    }

    // 角色相关 --------------------------------------------------------------------------------

    // 发送正在输入
    public static Property encodeSendTypingEvent(QChatSendTypingEventParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        header.put(1, QChatSystemMessageToType.CHANNEL.getValue());
        header.put(2, param.getServerId());
        header.put(3, param.getChannelId());
        header.put(11, 101);
        header.put(12, param.getUuid());

        if (param.getExtension() != null) {
            header.put(16, ExtensionCodec.encode(param.getExtension()));
        }

        header.put(100, 0);
        header.put(101, 0); // push
        header.put(102, 0); // unread count
        header.put(103, 0);
        header.put(104, 0);

        return header;
    }

    // 添加分组权限
    public static Property encodeAddChannelCategoryRole(QChatAddChannelCategoryRoleParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // serverId
        header.put(4, param.getServerId());

        // roleId
        header.put(5, param.getServerRoleId());

        // categoryId
        header.put(3, param.getCategoryId());

        return header;
    }

    // 更新分组权限
    public static Property encodeUpdateChannelCategoryRole(QChatUpdateChannelCategoryRoleParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // serverId
        header.put(4, param.getServerId());

        // roleId
        header.put(1, param.getRoleId());

        // categoryId
        header.put(3, param.getCategoryId());

        // resource auths
        header.put(10, encodeRoleAuths(param.getResourceAuths()));

        return header;
    }

    // 查询分组内权限
    public static Property encodeGetChannelCategoryRoles(QChatGetChannelCategoryRolesParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        header.put(1, param.getServerId());
        header.put(2, param.getCategoryId());
        // start
        header.put(3, param.getTimeTag());
        Integer limit = param.getLimit();
        if (limit != null) {
            header.put(4, limit);
        }
        return header;
    }

    // 添加分组成员权限
    public static Property encodeAddChannelCategoryMemberRole(QChatAddChannelCategoryMemberRoleParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // serverId
        header.put(5, param.getServerId());

        // accid
        header.put(3, param.getAccid());

        // category id
        header.put(4, param.getCategoryId());

        return header;
    }

    /**
     * The fields are written into a second Property, methodHeader, which is what this returns; the
     * first header is returned only for a null param. Auths use tag 9 here, not the tag 10 of the
     * role update.
     */
    public static Property encodeUpdateChannelCategoryMemberRole(QChatUpdateChannelCategoryMemberRoleParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        Property methodHeader = new Property();

        // serverId
        methodHeader.put(5, param.getServerId());

        // accid
        methodHeader.put(3, param.getAccid());

        // category id
        methodHeader.put(4, param.getCategoryId());

        // resource auths
        methodHeader.put(9, encodeRoleAuths(param.getResourceAuths()));
        return methodHeader;
    }

    // 查询分组内权限
    public static Property encodeGetChannelCategoryMemberRoles(QChatGetChannelCategoryMemberRolesParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        header.put(1, param.getServerId());
        header.put(2, param.getCategoryId());
        // start
        header.put(3, param.getTimeTag());
        Integer limit = param.getLimit();
        if (limit != null) {
            header.put(4, limit);
        }
        return header;
    }

    // 创建分组
    public static Property encodeCreateChannelCategory(QChatCreateChannelCategoryParam param) {
        Property metadata = new Property();
        if (param == null) {
            return metadata;
        }
        // 服务器id
        metadata.put(2, param.getServerId());
        // 分组名
        metadata.put(4, param.getName());
        // 分组自定义字段(可选)
        String custom = param.getCustom();
        if(!TextUtils.isEmpty(custom)){
            metadata.put(5, custom);
        }
        // view mode
        QChatChannelMode viewMode = param.getViewMode();
        if (viewMode != null) {
            metadata.put(7, viewMode.getValue());
        }

        // 权重，排序
        Long reorderWeight = param.getReorderWeight();
        if (reorderWeight != null) {
            metadata.put(12, reorderWeight);
        }
        return metadata;
    }

    // 更新分组
    public static Property encodeUpdateChannelCategory(QChatUpdateChannelCategoryParam param) {
        Property metadata = new Property();
        if (param == null) {
            return metadata;
        }

        // 分组id
        metadata.put(1, param.getCategoryId());

        // 分组名
        if (param.getName() != null) {
            metadata.put(4, param.getName());
        }

        // 分组自定义字段
        if (param.getCustom() != null) {
            metadata.put(5, param.getCustom());
        }

        // view mode
        QChatChannelMode viewMode = param.getViewMode();
        if (viewMode != null) {
            metadata.put(7, viewMode.getValue());
        }

        Long reorderWeight = param.getReorderWeight();
        if (reorderWeight != null) {
            metadata.put(12, reorderWeight);
        }
        return metadata;
    }

    // 更新黑白名单角色
    public static Property encodeUpdateChannelCategoryBlackWhiteRoles(QChatUpdateChannelCategoryBlackWhiteRolesParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // serverId
        header.put(1, param.getServerId());

        // categoryId
        header.put(2, param.getCategoryId());

        // resource type
        header.put(3, param.getType().getValue());

        // operate type
        header.put(4, param.getOperateType().getValue());

        // role id
        header.put(5, param.getRoleId());

        return header;
    }


    // 查询黑白名单角色
    public static Property encodeGetChannelCategoryBlackWhiteRoles(QChatGetChannelCategoryBlackWhiteRolesByPageParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // serverId
        header.put(1, param.getServerId());

        // category id
        header.put(2, param.getCategoryId());

        // resource type
        header.put(3, param.getType().getValue());

        // timetag
        header.put(4, param.getTimeTag());

        Integer limit = param.getLimit();
        if (limit != null) {
            header.put(5, limit);
        }

        return header;
    }

    // 更新黑白名单成员
    public static Property encodeUpdateChannelCategoryBlackWhiteMembers(QChatUpdateChannelCategoryBlackWhiteMembersParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // serverId
        header.put(1, param.getServerId());

        // category id
        header.put(2, param.getCategoryId());

        // resource type
        header.put(3, param.getType().getValue());

        // operateType add / remove
        header.put(4, param.getOperateType().getValue());

        // account list
        JSONArray accounts = new JSONArray();
        List<String> accidList = param.getToAccids();
        for (String accid : accidList) {
            accounts.put(accid);
        }
        header.put(5, accounts.toString());

        return header;
    }

    // 查询黑白名单成员
    public static Property encodeGetChannelCategoryBlackWhiteMembers(QChatGetChannelCategoryBlackWhiteMembersByPageParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // serverId
        header.put(1, param.getServerId());

        // category id
        header.put(2, param.getCategoryId());

        // resource type
        header.put(3, param.getType().getValue());

        // timetag
        header.put(4, param.getTimeTag());

        Integer limit = param.getLimit();
        if (limit != null) {
            header.put(5, limit);
        }

        return header;
    }

    // 查询已存在的黑白名单角色
    public static Property encodeGetExistingChannelCategoryBlackWhiteRoles(QChatGetExistingChannelCategoryBlackWhiteRolesParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // serverId
        header.put(1, param.getServerId());

        // category id
        header.put(2, param.getCategoryId());

        // resource type
        header.put(3, param.getType().getValue());

        // role id list
        JSONArray roleIdArray = new JSONArray();
        List<Long> roleIdList = param.getRoleIds();
        for (Long Id : roleIdList) {
            roleIdArray.put(Id);
        }
        header.put(4, roleIdArray.toString());

        return header;
    }

    // 查询已存在的黑白名单成员
    public static Property encodeGetExistingChannelCategoryBlackWhiteMembers(QChatGetExistingChannelCategoryBlackWhiteMembersParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // serverId
        header.put(1, param.getServerId());

        // category id
        header.put(2, param.getCategoryId());

        // resource type
        header.put(3, param.getType().getValue());

        // account list
        JSONArray memberIdArray = new JSONArray();
        List<String> accounts = param.getAccids();
        for (String accid : accounts) {
            memberIdArray.put(accid);
        }
        header.put(4, memberIdArray.toString());

        return header;
    }

    // 查询分组
    public static Property encodeGetChannelCategoriesByPage(QChatGetChannelCategoriesByPageParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // serverId
        header.put(1, param.getServerId());

        Integer limit = param.getLimit();
        if (limit != null) {
            header.put(3, limit);
        }

        // 查询排序
        if (param.getSortType() == QChatChannelCategorySearchSortEnum.ReorderWeight) {
            // 拉取起始点
            String cursor = param.getCursor();
            if (cursor != null) {
                header.put(5, param.getCursor());
            }
            header.put(4, param.getSortType().getValue());
        }
        // 默认按照timetag排序查询
        else {
            // 时间戳
            header.put(2, param.getTimeTag());
        }

        return header;
    }

    // 查询分组下频道
    public static Property encodeGetChannelsInCategoryByPage(QChatGetChannelsInCategoryByPageParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }
        // serverId
        header.put(1, param.getServerId());
        // categoryId
        header.put(2, param.getCategoryId());
        // start
        header.put(3, param.getTimeTag());

        Integer limit = param.getLimit();
        if (limit != null) {
            header.put(4, limit);
        }
        return header;
    }

    // 修改频道的分组和同步方式
    public static Property encodeUpdateCategoryInfoOfChannel(QChatUpdateCategoryInfoOfChannelParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // channelId
        header.put(1, param.getChannelId());

        // 分组id
        Long categoryId = param.getCategoryId();
        if (categoryId != null) {
            header.put(13, categoryId);
        }

        // 频道同步方式
        QChatChannelSyncMode syncMode = param.getSyncMode();
        if (syncMode != null) {
            header.put(14, syncMode.getValue());
        }
        return header;
    }

    // 查询频道最近一条消息
    public static Property encodeGetLastMessageOfChannels(QChatGetLastMessageOfChannelsParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // serverId
        header.put(1, param.getServerId());

        // channelIds list
        List<Long> channelIds = param.getChannelIds();
        header.put(2, new JSONArray(channelIds).toString());

        return header;
    }


    // 音视频房间
    public static Property encodeUpdateRtcChannelInfo(QChatUpdateRTCChannelInfoParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        header.put(1, param.getServerId());

        header.put(2, param.getChannelId());

        QChatRTCChannelInfo qChatRTCChannelInfo = param.getRtcChannelInfo();
        if (qChatRTCChannelInfo.getLimit() != null) {
            header.put(3, qChatRTCChannelInfo.getLimit());
        }

        header.put(4, qChatRTCChannelInfo.getAudio());
        header.put(5, qChatRTCChannelInfo.getVideo());
        return header;
    }

    /**
     * Same two-tag layout as encodeGetRtcChannelOnlineMembers.
     */
    public static Property encodeGetRtcChannelInfo(QChatGetRTCChannelInfoParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        header.put(1, param.getServerId());
        header.put(2, param.getChannelId());
        return header;
    }

    public static Property encodeGetRtcChannelOnlineMembers(QChatGetRTCChannelOnlineMembersParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        header.put(1, param.getServerId());
        header.put(2, param.getChannelId());
        return header;
    }

    /**
     * Only the device id is sent, at tag 1; no server or channel id is written.
     */
    public static Property encodeGetRtcChannelToken(QChatGetRTCChannelTokenParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // deviceId
        final String deviceId = param.getDeviceId();
        header.put(1, deviceId);

        return header;
    }

    /**
     * 搜索消息
     */
    public static Property encodeSearchMsgByPage(QChatSearchMsgByPageParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // keyword
        header.put(1, param.getKeyword());

        // server_id
        putLongIfPresent(header, 2, param.getServerId());

        // channel_id
        putLongIfPresent(header, 3, param.getChannelId());

        // from_account
        header.put(4, param.getFromAccount());

        // from_time
        putLongIfPresent(header, 5, param.getFromTime());

        // to_time
        putLongIfPresent(header, 6, param.getToTime());

        // msg_type
        List<MsgTypeEnum> msgTypes = param.getMsgTypes();
        // The type array is always written, as [] when the list is null, whereas sub-types below
        // are sent only for a non-null list.
        JSONArray msgTypesArray = new JSONArray();
        if (msgTypes != null) {
            for (MsgTypeEnum type : msgTypes) {
                msgTypesArray.put(type.getValue());
            }
        }
        header.put(7, msgTypesArray.toString());

        // msg_sub_types
        final List<Integer> msgSubTypes = param.getSubTypes();
        if (msgSubTypes != null) {
            JSONArray msgSubTypesArray = new JSONArray();
            for (Integer type : msgSubTypes) {
                msgSubTypesArray.put(type);
            }
            header.put(8, msgSubTypesArray.toString());
        }

        // including_self
        Boolean isIncludingSelf = param.isIncludeSelf();
        // Include-self is written only when true, as 1; false and null both leave tag 9 out.
        if (isIncludingSelf != null && isIncludingSelf) {
            header.put(9, 1);
        }

        // order_asc
        Boolean orderAsc = param.getOrder();
        // Ascending order is 1, descending 2, and null omits tag 10.
        if (orderAsc != null) {
            header.put(10, orderAsc ? 1 : 2);
        }

        // limit
        final Integer limit = param.getLimit();
        if (limit != null) {
            header.put(11, limit);
        }

        // sort
        final QChatMessageSearchSortEnum searchSortEnum = param.getSort();
        if (searchSortEnum != null) {
            header.put(12, searchSortEnum.getValue());
        }

        // cursor
        final String cursor = param.getCursor();
        if (cursor != null) {
            header.put(13, cursor);
        }

        return header;
    }

    /**
     * 检查批量权限
     */
    public static Property encodeCheckPermissions(QChatCheckPermissionsParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // server_id
        putLongIfPresent(header, 1, param.getServerId());

        // channel_id
        putLongIfPresent(header, 2, param.getChannelId());

        // permission
        JSONArray permission = new JSONArray();
        List<QChatRoleResource> per = param.getPermissions();
        if (per != null) {
            for (QChatRoleResource ro : per) {
                permission.put(ro.value());
            }
        }
        header.put(3, permission.toString());

        return header;
    }

    /**
     * 获取@自己的消息
     */
    public static Property encodeGetMentionedMeMessages(QChatGetMentionedMeMessagesParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // server_id
        header.put(1, param.getServerId());

        // channel_id
        header.put(2, param.getChannelId());

        // timetag
        final Long timetag = param.getTimetag();
        if (timetag != null) {
            header.put(3, timetag);
        }

        // limit
        final Integer limit = param.getLimit();
        if (limit != null) {
            header.put(4, limit);
        }

        return header;
    }

    /**
     * 服务器禁言
     */
    public static Property encodeServerMute(QChatServerMuteParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // server_id
        header.put(1, param.getServerId());

        // type
        if (param.getOperateType() != null) {
            header.put(3, param.getOperateType().getValue());
        }

        // account_ids
        List<String> muteAccountIds = param.getMuteAccountIds();
        if (muteAccountIds != null) {
            JSONArray muteAccountIdArray = new JSONArray();
            for (String muteAccid : muteAccountIds) {
                muteAccountIdArray.put(muteAccid);
            }
            header.put(4, muteAccountIdArray.toString());
        }

        // duration
        header.put(5, param.getDuration());

        // level
        header.put(6, QChatMuteLevel.SERVER.getValue());

        // reason
        if (param.getPostscript() != null) {
            header.put(7, param.getPostscript());
        }

        // notification
        if (param.getNotifyType() != null) {
            header.put(8, param.getNotifyType().getValue());
        }

        return header;
    }

    /**
     * 频道禁言
     */
    public static Property encodeChannelMute(QChatChannelMuteParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // server_id
        header.put(1, param.getServerId());

        // channel_id
        header.put(2, param.getChannelId());

        // type
        if (param.getOperateType() != null) {
            header.put(3, param.getOperateType().getValue());
        }

        // account_ids
        List<String> muteAccountIds = param.getMuteAccountIds();
        if (muteAccountIds != null) {
            JSONArray muteAccountIdArray = new JSONArray();
            for (String muteAccid : muteAccountIds) {
                muteAccountIdArray.put(muteAccid);
            }
            header.put(4, muteAccountIdArray.toString());
        }

        // duration
        header.put(5, param.getDuration());

        // level
        header.put(6, QChatMuteLevel.CHANNEL.getValue());

        // reason
        if (param.getPostscript() != null) {
            header.put(7, param.getPostscript());
        }

        // notification
        if (param.getNotifyType() != null) {
            header.put(8, param.getNotifyType().getValue());
        }

        return header;
    }

    /**
     * 解析禁言失败信息
     */
    public static List<QChatMuteFailedInfo> decodeMuteFailedInfos(String jsonString) {
        List<QChatMuteFailedInfo> infos = new ArrayList<>();
        if (TextUtils.isEmpty(jsonString)) {
            return infos;
        }

        try {
            JSONArray infosJson = new JSONArray(jsonString);
            for (int i = 0; i < infosJson.length(); i++) {
                JSONObject infoJson = infosJson.getJSONObject(i);
                String accountId = infoJson.optString("accountId");
                int errorCode = infoJson.optInt("errorCode");
                String msg = infoJson.optString("msg");
                final MuteFailedInfoImpl info = new MuteFailedInfoImpl(accountId, errorCode, msg);
                infos.add(info);
            }
        } catch (Throwable e) {
            Logger.error("QChatProtocolTransfer", "getMuteFailedInfos exception = " + e);
        }

        return infos;
    }

    /**
     * 查询服务器禁言状态
     */
    public static Property encodeGetServerMuteMemberByPage(QChatGetServerMuteMemberByPageParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // server_id
        header.put(1, param.getServerId());

        // level
        header.put(3, QChatMuteLevel.SERVER.getValue());

        // cursor
        if (param.getCursor() != null) {
            header.put(4, param.getCursor());
        }

        // limit
        if (param.getLimit() != null) {
            header.put(5, param.getLimit());
        }

        return header;
    }

    /**
     * 查询频道禁言状态
     */
    public static Property encodeGetChannelMuteMemberByPage(QChatGetChannelMuteMemberByPageParam param) {
        Property header = new Property();
        if (param == null) {
            return header;
        }

        // server_id
        header.put(1, param.getServerId());

        // channel_id
        header.put(2, param.getChannelId());

        // level
        header.put(3, QChatMuteLevel.CHANNEL.getValue());

        // cursor
        if (param.getCursor() != null) {
            header.put(4, param.getCursor());
        }

        // limit
        if (param.getLimit() != null) {
            header.put(5, param.getLimit());
        }

        return header;
    }

    /**
     * Decodes a single mute record. Tags are the response layout: server 2, account 4, mute state
     * 6-8 (duration, release time, mute time), times 9-10, nick 11, avatar 12. A MuteState is
     * always attached, even when all three mute-state tags are missing.
     */
    public static QChatMuteServerMemberInfo decodeMuteServerMemberInfo(Property header) {
        if (header == null) {
            return null;
        }

        MuteServerMemberInfoImpl info = new MuteServerMemberInfoImpl();

        // server_id
        if (header.has(2)) {
            info.setServerId(header.getLong(2));
        }

        // account_id
        if (header.has(4)) {
            info.setAccid(header.getString(4));
        }

        // mute_state 分级禁言状态
        MuteState muteState = new MuteState();
        // duration
        if (header.has(6)) {
            muteState.setDuration(header.getLong(6));
        }
        // be_release_time
        if (header.has(7)) {
            muteState.setBeReleaseTime(header.getLong(7));
        }
        // mute_time
        if (header.has(8)) {
            muteState.setMuteOperateTime(header.getLong(8));
        }
        info.setMuteInfo(muteState);

        //create_time
        if (header.has(9)) {
            info.setCreateTime(header.getLong(9));
        }

        //update_time
        if (header.has(10)) {
            info.setUpdateTime(header.getLong(10));
        }

        // nick
        if (header.has(11)) {
            info.setNick(header.getString(11));
        }

        // avatar
        if (header.has(12)) {
            info.setAvatar(header.getString(12));
        }

        return info;
    }

    /**
     * Reads every field into locals first because MuteChannelMemberInfoImpl takes them in its
     * constructor; missing ids and times stay 0 and missing strings stay null. The mute state uses
     * tags 6 to 8, as in decodeMuteServerMemberInfo, and is attached even when all three are
     * absent.
     */
    public static QChatMuteChannelMemberInfo decodeMuteChannelMemberInfo(Property header) {
        if (header == null) {
            return null;
        }

        // server_id
        long serverId = 0L;
        if (header.has(2)) {
            serverId = header.getLong(2);
        }

        // channel_id
        long channelId = 0L;
        if (header.has(3)) {
            channelId = header.getLong(3);
        }

        // account_id
        String accountId = null;
        if (header.has(4)) {
            accountId = header.getString(4);
        }

        //create_time
        long createTime = 0L;
        if (header.has(9)) {
            createTime = header.getLong(9);
        }

        //update_time
        long updateTime = 0L;
        if (header.has(10)) {
            updateTime = header.getLong(10);
        }

        //nick
        String nick = null;
        if (header.has(11)) {
            nick = header.getString(11);
        }

        //avatar
        String avatar = null;
        if (header.has(12)) {
            avatar = header.getString(12);
        }

        final MuteChannelMemberInfoImpl info = new MuteChannelMemberInfoImpl(serverId, channelId, avatar, accountId, nick, createTime, updateTime);
        // mute_state 分级禁言状态
        MuteState muteState = new MuteState();
        // duration
        if (header.has(6)) {
            muteState.setDuration(header.getLong(6));
        }
        // be_release_time
        if (header.has(7)) {
            muteState.setBeReleaseTime(header.getLong(7));
        }
        // mute_time
        if (header.has(8)) {
            muteState.setMuteOperateTime(header.getLong(8));
        }
        info.setMuteState(muteState);

        return info;
    }

    /**
     * Tag meanings differ from the member decoders: 3 channel, 4 operate type, 5 level, 6 to 8 the
     * muting, muted and releasing accounts, 9 duration, 10 time, 11 serial, 12 cancel id and 14
     * reason; tag 13 is not read. Each setter runs only when its tag is present.
     */
    public static QChatMuteHistoryInfo decodeMuteHistoryInfo(Property header) {
        if (header == null) {
            return null;
        }

        MuteHistoryInfoImpl info = new MuteHistoryInfoImpl();

        // server_id
        if (header.has(2)) {
            info.setServerId(header.getLong(2));
        }

        // channel_id
        if (header.has(3)) {
            // The channel id is boxed with Long.valueOf before being stored, as is the serial
            // below.
            info.setChannelId(Long.valueOf(header.getLong(3)));
        }

        // type
        if (header.has(4)) {
            info.setOperateType(QChatMuteOperateType.typeOfValue(header.getInt(4)));
        }

        // level
        if (header.has(5)) {
            info.setMuteLevel(QChatMuteLevel.typeOfValue(header.getInt(5)));
        }

        // from_account: who muted
        if (header.has(6)) {
            info.setMuteOperatorAccountId(header.getString(6));
        }

        // to_account: who was muted
        if (header.has(7)) {
            info.setAccountId(header.getString(7));
        }

        // operat_account: who released the mute
        if (header.has(8)) {
            info.setReleaseOperatorAccountId(header.getString(8));
        }

        // duration
        if (header.has(9)) {
            info.setDuration(header.getLong(9));
        }

        // operat_time
        if (header.has(10)) {
            info.setCreateTime(header.getLong(10));
        }

        // serial
        if (header.has(11)) {
            info.setSerial(Long.valueOf(header.getLong(11)));
        }

        // cancel_mute_account_id
        if (header.has(12)) {
            info.setCancelMuteAccountId(header.getLong(12));
        }

        // reason
        if (header.has(14)) {
            info.setPostscript(header.getString(14));
        }

        return info;
    }

    /**
     * Null values are skipped; otherwise the Long is unboxed and stored as a primitive long, so a
     * value of 0 is still written.
     */
    private static void putLongIfPresent(Property header, int id, Long val) {
        if (val != null) {
            header.put(id, (long) val);
        }
    }
}
