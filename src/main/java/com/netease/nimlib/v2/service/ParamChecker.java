/*
 * Static checks on service-call arguments that, on the first failure, send an invalid-parameter
 * failure through the given Responder and return false, so callers can stop at once. List checks
 * reject a null or empty list, then run the single-item check on each entry in order and stop at
 * the first bad one. Item checks require the SDK's own implementation types and, where flags ask,
 * a positive server id or a non-empty client id; collections also need a positive type and create
 * time.
 */
package com.netease.nimlib.v2.service;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.message.impl.LegacyMessageRefer;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.V2NIMCollectionImpl;

import java.util.List;

public class ParamChecker {

    public static boolean checkMessages(Responder responder, List<V2NIMMessage> messages) {
        return checkMessagesWithFlag(responder, messages, false);
    }

    public static boolean checkMessagesWithFlag(Responder responder, List<V2NIMMessage> messages, boolean checkServerId) {
        // The responder is used here without a null check, unlike checkMessageFlags, so callers of
        // the list checks must pass one.
        if (messages == null || messages.isEmpty()) {
            responder.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "List<V2NIMMessage> messages is empty: " + messages).send();
            return false;
        }

        // Each entry goes through checkMessageWithFlag, so the client-id test is never applied to
        // lists.
        for (V2NIMMessage message : messages) {
            if (!checkMessageWithFlag(responder, message, checkServerId)) {
                return false;
            }
        }

        return true;
    }

    public static boolean checkMessage(Responder responder, V2NIMMessage message) {
        return checkMessageWithFlag(responder, message, false);
    }

    /**
     * Keeps the client-id test off and runs the server-id test only as asked.
     */
    public static boolean checkMessageWithFlag(Responder responder, V2NIMMessage message, boolean checkServerId) {
        return checkMessageFlags(responder, message, checkServerId, false);
    }

    /**
     * The type test runs first because the server-id test casts to MessageImpl; a null message
     * fails it too, as instanceof is false for null. A null responder is allowed here, and the
     * error is then only logged.
     */
    public static boolean checkMessageFlags(Responder responder, V2NIMMessage message, boolean checkServerId, boolean checkClientId) {
        if (!(message instanceof MessageImpl)) {
            Logger.error("V2MessageParamChecker", "Message is not V2NIMMessageImpl: " + message);
            if (responder != null) {
                responder.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "Message is not V2NIMMessageImpl: " + message).send();
            }
            return false;
        }

        // The test reads getServerIdV1, and zero or less fails; for example, 0 fails while 1
        // passes.
        if (checkServerId && ((MessageImpl) message).getServerIdV1() <= 0) {
            Logger.error("V2MessageParamChecker", "message.serverId is invalid: " + message.getMessageServerId());
            if (responder != null) {
                responder.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "message.serverId is invalid: " + message.getMessageServerId()).send();
            }
            return false;
        }

        // TextUtils.isEmpty treats a null client id as missing, as well as an empty one.
        if (checkClientId && TextUtils.isEmpty(message.getMessageClientId())) {
            Logger.error("V2MessageParamChecker", "message.clientId is invalid: " + message.getMessageClientId());
            if (responder != null) {
                responder.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "message.clientId is invalid: " + message.getMessageClientId()).send();
            }
            return false;
        }

        return true;
    }

    /**
     * Same shape as checkMessagesWithFlag: a null or empty list fails first, then each entry is
     * checked in order.
     */
    public static boolean checkCollections(Responder responder, List<V2NIMCollection> collections) {
        if (collections == null || collections.isEmpty()) {
            responder.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "List<V2NIMCollection> collections is empty: " + collections).send();
            return false;
        }

        for (V2NIMCollection collection : collections) {
            if (!checkCollection(responder, collection)) {
                return false;
            }
        }

        return true;
    }

    public static boolean checkCollection(Responder responder, V2NIMCollection collection) {
        // instanceof fails for null, so a null entry is reported here before any getter is called
        // on it.
        if (!(collection instanceof V2NIMCollectionImpl)) {
            responder.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "V2NIMCollection is not V2NIMCollectionImpl: " + collection).send();
            return false;
        }

        if (TextUtils.isEmpty(collection.getCollectionId())) {
            responder.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "collectionId invalid: " + collection).send();
            return false;
        }

        // Type and create time must both be above zero; a create time of 0, for example, is
        // treated as unset.
        if (collection.getCollectionType() <= 0) {
            responder.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "collectionType invalid: " + collection).send();
            return false;
        }

        if (collection.getCreateTime() <= 0) {
            responder.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "createTime invalid: " + collection).send();
            return false;
        }

        return true;
    }

    /**
     * Only LegacyMessageRefer passes, and nothing beyond the type is checked here.
     */
    public static boolean checkMessageRefer(Responder responder, V2NIMMessageRefer messageRefer) {
        if (!(messageRefer instanceof LegacyMessageRefer)) {
            responder.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "messageRefer is not V2NIMMessageReferImpl: " + messageRefer).send();
            return false;
        }

        return true;
    }

    /**
     * The responder must be non-null for the empty-list branch; entries are then checked by type
     * only.
     */
    public static boolean checkMessageRefers(Responder responder, List<V2NIMMessageRefer> messageRefers) {
        if (messageRefers == null || messageRefers.isEmpty()) {
            responder.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "messageRefers is empty: " + messageRefers).send();
            return false;
        }

        for (V2NIMMessageRefer messageRefer : messageRefers) {
            if (!checkMessageRefer(responder, messageRefer)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Mirrors checkMessageFlags for refers: the type comes first, since the server-id test casts
     * to LegacyMessageRefer, then the optional server-id and client-id tests, with a null
     * responder only logging.
     */
    public static boolean checkMessageReferFlags(Responder responder, V2NIMMessageRefer message, boolean checkServerId, boolean checkClientId) {
        if (!(message instanceof LegacyMessageRefer)) {
            Logger.error("V2MessageParamChecker", "Message is not V2NIMMessageReferImpl: " + message);
            if (responder != null) {
                responder.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "messageRefer is not V2NIMMessageReferImpl: " + message).send();
            }
            return false;
        }

        // A refer server id of zero or less fails when checkServerId is set.
        if (checkServerId && ((LegacyMessageRefer) message).getServerId() <= 0) {
            Logger.error("V2MessageParamChecker", "checkServerId invalid: " + message);
            if (responder != null) {
                responder.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "checkServerId invalid: " + message).send();
            }
            return false;
        }

        if (checkClientId && TextUtils.isEmpty(message.getMessageClientId())) {
            Logger.error("V2MessageParamChecker", "checkClientId invalid: " + message);
            if (responder != null) {
                responder.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "checkClientId invalid: " + message).send();
            }
            return false;
        }

        return true;
    }

    /**
     * Validity is decided by V2NIMConversationIdUtil; the failure text also carries the current
     * account.
     */
    public static boolean checkConversationId(Responder responder, String conversationId) {
        if (!V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
            responder.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationId is invalid: " + conversationId + " account: " + AccountInfo.getCurrentAccount()).send();
            return false;
        }

        return true;
    }
}
