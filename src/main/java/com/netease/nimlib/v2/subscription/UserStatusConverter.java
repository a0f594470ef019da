/*
 * Translates between user-status subscription API objects and wire Property packets keyed by
 * integer tags. The to...Params methods build outgoing request packets from option objects.
 * fromUserStatus, toCustomStatusPublishResult and toSubscribeResult read incoming packets and
 * check has before each tag, so a missing field becomes null, 0 or a fixed default rather than
 * failing. Every method returns null for null input.
 */
package com.netease.nimlib.v2.subscription;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;
import com.netease.nimlib.sdk.v2.subscription.model.V2NIMUserStatus;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMSubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMUnsubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.params.V2NIMCustomUserStatusParams;
import com.netease.nimlib.sdk.v2.subscription.result.V2NIMCustomUserStatusPublishResult;
import com.netease.nimlib.sdk.v2.subscription.result.V2NIMUserStatusSubscribeResult;
import com.netease.nimlib.v2.subscription.impl.CustomUserStatusPublishResultImpl;
import com.netease.nimlib.v2.subscription.impl.UserStatusSubscribeResultImpl;

public class UserStatusConverter {
    public static Property toSubscribeParams(V2NIMSubscribeUserStatusOption v2NIMSubscribeUserStatusOption) {
        if (v2NIMSubscribeUserStatusOption == null) {
            return null;
        }
        Property packetReader = new Property();
        // Tag 1 is set to 1 in all three request builders, whatever the input.
        packetReader.put(1, 1);
        packetReader.put(2, v2NIMSubscribeUserStatusOption.getDuration());
        // Booleans go on the wire as 1 for true and 0 for false.
        packetReader.put(3, v2NIMSubscribeUserStatusOption.isImmediateSync() ? 1 : 0);
        return packetReader;
    }

    /**
     * The option's contents are never read; any non-null option produces the same one-tag packet.
     */
    public static Property toUnsubscribeParams(V2NIMUnsubscribeUserStatusOption v2NIMUnsubscribeUserStatusOption) {
        if (v2NIMUnsubscribeUserStatusOption == null) {
            return null;
        }
        Property packetReader = new Property();
        packetReader.put(1, 1);
        return packetReader;
    }

    public static Property toCustomStatusParams(V2NIMCustomUserStatusParams v2NIMCustomUserStatusParams) {
        if (v2NIMCustomUserStatusParams == null) {
            return null;
        }
        Property packetReader = new Property();
        packetReader.put(1, 1);
        packetReader.put(2, v2NIMCustomUserStatusParams.getStatusType());
        // A fresh unique id is generated on every call, so two publishes with identical params
        // still differ in tag 3, the same tag toCustomStatusPublishResult reads as the unique id.
        packetReader.put(3, NimUtils.newUniqueId());
        packetReader.put(4, v2NIMCustomUserStatusParams.getExtension());
        packetReader.put(5, v2NIMCustomUserStatusParams.getDuration());
        // This tag is inverted relative to the 1/0 boolean style of tag 7: online-only maps to 1,
        // and otherwise the value is 2.
        packetReader.put(6, !v2NIMCustomUserStatusParams.isOnlineOnly() ? 2 : 1);
        packetReader.put(7, v2NIMCustomUserStatusParams.isMultiSync() ? 1 : 0);
        return packetReader;
    }

    public static V2NIMUserStatus fromUserStatus(Property packetReader) {
        if (packetReader == null) {
            return null;
        }
        // An incoming status reads the account id from tag 103, while toSubscribeResult reads it
        // from tag 102.
        String accountId = packetReader.has(103) ? packetReader.getString(103) : null;
        int statusType = packetReader.has(2) ? packetReader.getInteger(2) : 0;
        // A missing client-type tag leaves clientType null instead of passing a default value
        // through typeOfValue.
        V2NIMLoginClientType clientType = packetReader.has(12) ? V2NIMLoginClientType.typeOfValue(packetReader.getInteger(12)) : null;
        long publishTime = packetReader.has(10) ? packetReader.getLong(10) : 0;
        String serverExtension = null;
        String uniqueId = packetReader.has(3) ? packetReader.getString(3) : null;
        String extension = packetReader.has(14) ? packetReader.getString(14) : null;
        if (packetReader.has(13)) {
            serverExtension = packetReader.getString(13);
        }
        return new V2NIMUserStatus(accountId, statusType, clientType, publishTime, uniqueId, extension, serverExtension);
    }

    public static V2NIMCustomUserStatusPublishResult toCustomStatusPublishResult(Property packetReader) {
        if (packetReader == null) {
            return null;
        }
        long publishTime = packetReader.has(10) ? packetReader.getLong(10) : 0;
        String uniqueId = packetReader.has(3) ? packetReader.getString(3) : null;
        String serverId = packetReader.has(11) ? packetReader.getString(11) : null;
        return new CustomUserStatusPublishResultImpl(uniqueId, serverId, publishTime);
    }

    public static V2NIMUserStatusSubscribeResult toSubscribeResult(Property packetReader) {
        if (packetReader == null) {
            return null;
        }
        String accountId = packetReader.has(102) ? packetReader.getString(102) : null;
        // A missing duration defaults to 60, unlike the other numeric fields in this class, which
        // default to 0.
        long duration = packetReader.has(2) ? packetReader.getLong(2) : 60;
        return new UserStatusSubscribeResultImpl(accountId, duration, packetReader.has(105) ? packetReader.getLong(105) : 0);
    }
}
