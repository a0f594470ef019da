/*
 * Builds and parses conversation ids of the form account|type|target. The builders put in the
 * logged-in account and the numeric type value. Every reader goes through split, which cuts only
 * at the first two separators, so a target id that contains '|' stays whole. isConversationIdValid
 * builds on split and conversationType. parseConversationId validates first, then reads the target
 * and the type again and converts the type to the legacy SessionTypeEnum through MessageConverter.
 */
package com.netease.nimlib.sdk.v2.utils;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.v2.message.converter.MessageConverter;

/**
 * 会话 id 工具。
 * <p>
 * 会话 id 形如 "自己的账号|会话类型值|目标 id"，例如 "alice|1|bob" 是 alice 与 bob 的单聊，
 * "alice|2|123456" 是 alice 所在群 123456 的会话。目标 id 可以含 '|'，只按前两个 '|' 切分。
 */
public class V2NIMConversationIdUtil {

    /**
     * Used only with String.indexOf and concatenation, so '|' is matched literally and not as a
     * regex.
     */
    private static final String SEPARATOR = "|";

    /**
     * 以当前登录账号构造会话 id；未登录时账号部分为空串
     */
    public static String conversationId(String targetId, V2NIMConversationType conversationType) {
        String account = AccountInfo.getAccount();
        // A null type is written with UNKNOWN's value, so the built id still has three parts;
        // readers then report it as UNKNOWN.
        int type = conversationType == null ? V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN.getValue() : conversationType.getValue();
        return (account == null ? "" : account) + SEPARATOR + type + SEPARATOR + targetId;
    }

    /**
     * 旧版会话类型的会话 id
     */
    public static String conversationId(String targetId, SessionTypeEnum sessionType) {
        return conversationId(targetId, MessageConverter.toConversationType(sessionType));
    }

    /**
     * 会话类型；格式不对时为 UNKNOWN
     */
    public static V2NIMConversationType conversationType(String conversationId) {
        String[] parts = split(conversationId);
        if (parts == null) {
            return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
        }
        try {
            // For "alice|1|bob" parts[1] is "1"; for "alice|x|bob" parseInt throws and the result
            // is UNKNOWN.
            return V2NIMConversationType.typeOfValue(Integer.parseInt(parts[1]));
        } catch (NumberFormatException e) {
            return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
        }
    }

    /**
     * 目标 id（对方账号或群 id）；格式不对时为 null
     */
    public static String conversationTargetId(String conversationId) {
        String[] parts = split(conversationId);
        // Everything after the second separator is the target, e.g. "alice|1|a|b" gives "a|b".
        return parts == null ? null : parts[2];
    }

    /**
     * 三段齐全、类型是单聊、群或超大群、目标 id 非空时有效
     */
    public static boolean isConversationIdValid(String conversationId) {
        String[] parts = split(conversationId);
        // "alice|1" has no second separator and split returns null; "alice|1|" splits but has an
        // empty target. Both give false before the type is checked.
        if (parts == null || TextUtils.isEmpty(parts[2])) {
            return false;
        }
        return conversationType(conversationId) != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
    }

    /**
     * 拆成（目标 id，旧版会话类型）；无效的会话 id 返回 null
     */
    public static Pair<String, SessionTypeEnum> parseConversationId(String conversationId) {
        if (!isConversationIdValid(conversationId)) {
            return null;
        }
        // The id has just passed validation, so the target is non-empty and the type is not
        // UNKNOWN when it is converted to the legacy type.
        return new Pair<>(conversationTargetId(conversationId), sessionTypeV1(conversationType(conversationId)));
    }

    /**
     * V2 会话类型转旧版会话类型，未知类型为 None
     */
    public static SessionTypeEnum sessionTypeV1(V2NIMConversationType conversationType) {
        return MessageConverter.toSessionType(conversationType);
    }

    /**
     * 旧版会话类型对应的会话类型
     */
    public static V2NIMConversationType conversationType(SessionTypeEnum sessionType) {
        return MessageConverter.toConversationType(sessionType);
    }

    /**
     * 按前两个分隔符切成三段；null 或不足三段返回 null
     */
    private static String[] split(String conversationId) {
        if (conversationId == null) {
            return null;
        }
        // For "a||b", first is 1 and second is 2, which gives ["a", "", "b"]; the empty type
        // segment then fails parseInt in conversationType.
        int first = conversationId.indexOf(SEPARATOR);
        if (first < 0) {
            return null;
        }
        int second = conversationId.indexOf(SEPARATOR, first + 1);
        if (second < 0) {
            return null;
        }
        // The third substring runs to the end of the string, so any further separators stay in the
        // target.
        return new String[]{conversationId.substring(0, first), conversationId.substring(first + 1, second), conversationId.substring(second + 1)};
    }
}
