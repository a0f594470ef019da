/*
 * Immutable record of a message revoke event: which message was revoked, who revoked it, how, and
 * the extension and postscript strings that came with it. All values are set once in the
 * constructor and read back through the getters. toString prints every field in debug mode and
 * otherwise passes the free-text fields through PrivacyUtil.mask.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRevokeNotification;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType;

public class MessageRevokeNotificationImpl implements V2NIMMessageRevokeNotification {
    /**
     * The reference is held as given; its own toString decides how it appears in this object's
     * toString.
     */
    private final V2NIMMessageRefer messageRefer;
    private final String serverExtension;
    private final String revokeAccountId;
    private final String postscript;
    private final V2NIMMessageRevokeType revokeType;
    private final String callbackExtension;

    /**
     * Every argument is stored as passed, nulls included; no validation is done here.
     */
    public MessageRevokeNotificationImpl(V2NIMMessageRefer messageRefer,
                                         String serverExtension,
                                         String revokeAccountId,
                                         String postscript,
                                         V2NIMMessageRevokeType revokeType,
                                         String callbackExtension) {
        this.messageRefer = messageRefer;
        this.serverExtension = serverExtension;
        this.revokeAccountId = revokeAccountId;
        this.postscript = postscript;
        this.revokeType = revokeType;
        this.callbackExtension = callbackExtension;
    }

    @Override
    public V2NIMMessageRefer getMessageRefer() {
        return messageRefer;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;

    }

    @Override
    public String getRevokeAccountId() {
        return revokeAccountId;
    }

    @Override
    public String getPostscript() {
        return postscript;
    }

    @Override
    public V2NIMMessageRevokeType getRevokeType() {
        return revokeType;
    }

    @Override
    public String getCallbackExtension() {
        return callbackExtension;
    }

    @Override
    public String toString() {
        // Outside debug mode, serverExtension, postscript and callbackExtension are masked, while
        // messageRefer, revokeAccountId and revokeType are printed unmasked in both modes.
        return Logger.isDebugMode()?
                "V2NIMMessageRevokeNotification{" +
                        "messageRefer=" + messageRefer +
                        ", serverExtension='" + serverExtension + '\'' +
                        ", revokeAccountId='" + revokeAccountId + '\'' +
                        ", postscript='" + postscript + '\'' +
                        ", revokeType=" + revokeType +
                        ", callbackExtension='" + callbackExtension + '\'' +
                        '}':
                "V2NIMMessageRevokeNotification{" +
                        "messageRefer=" + messageRefer +
                        ", serverExtension='" + PrivacyUtil.mask(serverExtension) + '\'' +
                            ", revokeAccountId='" + revokeAccountId + '\'' +
                    ", postscript='" + PrivacyUtil.mask(postscript) + '\'' +
                    ", revokeType=" + revokeType +
                    ", callbackExtension='" +  PrivacyUtil.mask(callbackExtension) + '\'' +
                    '}';
    }
}
