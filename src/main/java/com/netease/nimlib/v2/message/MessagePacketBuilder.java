/*
 * Builds the integer-keyed Property packet for a message-modify request from the original message,
 * the modify params and an optional local anti-spam result. Identity fields from the message are
 * always written, while sub-type, text, attachment and server extension are added only when
 * non-null in params. Push keys are always written, with 0 defaults when push is absent or
 * disabled. Route and antispam keys are left out entirely when their config is null. Key 24 is
 * always written last, based on the local anti-spam result.
 */
package com.netease.nimlib.v2.message;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMClientAntispamOperateType;
import com.netease.nimlib.sdk.v2.message.params.V2NIMModifyMessageParams;

import java.util.List;

public class MessagePacketBuilder {

    /**
     * Message and params are dereferenced without null checks, and so is
     * message.getMessageConfig().
     */
    public static Property buildModifyPacket(V2NIMMessage message, V2NIMModifyMessageParams params, LocalAntiSpamResult localAntiSpamResult) {
        Property packetReader = new Property();

        packetReader.put(1, message.getReceiverId());
        packetReader.put(2, message.getSenderId());
        packetReader.put(7, message.getCreateTime());
        packetReader.put(11, message.getMessageClientId());
        packetReader.put(12, message.getMessageServerId());
        // Booleans become 1/0 ints, and every flag key below follows the same convention.
        packetReader.put(28, message.getMessageConfig().isLastMessageUpdateEnabled() ? 1 : 0); // update_last_msg_flag

        if (params.getSubType() != null) {
            packetReader.put(41, params.getSubType());
        }
        if (params.getText() != null) {
            packetReader.put(9, params.getText());
        }
        if (params.getAttachment() != null) {
            // Only the attachment's raw string is sent, not the attachment object.
            packetReader.put(10, params.getAttachment().getRaw());
        }
        if (params.getServerExtension() != null) {
            packetReader.put(15, params.getServerExtension());
        }

        {
            V2NIMMessagePushConfig pushConfig = params.getPushConfig();
            // Example: if pushConfig is null or push is disabled, the else branch writes 107=0,
            // 110=0 and 20=0, and no content, payload or account keys.
            if (pushConfig != null && pushConfig.isPushEnabled()) {
                packetReader.put(107, 1); // push_flag
                // TextUtils.isEmpty treats null and "" the same, so an empty string leaves the key
                // out rather than sending an empty value.
                if (!TextUtils.isEmpty(pushConfig.getPushContent())) {
                    packetReader.put(17, pushConfig.getPushContent());
                }
                if (!TextUtils.isEmpty(pushConfig.getPushPayload())) {
                    packetReader.put(16, pushConfig.getPushPayload());
                }
                packetReader.put(110, pushConfig.isPushNickEnabled() ? 1 : 0); // push_nick_flag
                packetReader.put(20, pushConfig.isForcePush() ? 1 : 0);
                if (!TextUtils.isEmpty(pushConfig.getForcePushContent())) {
                    packetReader.put(19, pushConfig.getForcePushContent());
                }
                // a null list means force push to everyone
                List<String> accountIds = pushConfig.getForcePushAccountIds();
                // Any non-null list, even an empty one, is encoded with ExtensionCodec.encodeList.
                // Only null selects the sentinel string.
                packetReader.put(18, accountIds == null ? "#%@all@%#" : ExtensionCodec.encodeList(accountIds));
            } else {
                packetReader.put(107, 0); // push_flag
                packetReader.put(110, 0); // push_nick_flag
                packetReader.put(20, 0);
            }

        }

        {
            V2NIMMessageRouteConfig routeConfig = params.getRouteConfig();
            // With a null route config, neither 105 nor 43 is written.
            if (routeConfig != null) {
                if (routeConfig.isRouteEnabled()) {
                    packetReader.put(105, 1);
                } else {
                    packetReader.put(105, 0);
                }
                // The environment is written whether routing is enabled or not.
                packetReader.put(43, routeConfig.getRouteEnvironment());
            }
        }

        {
            V2NIMMessageAntispamConfig antispamConfig = params.getAntispamConfig();
            if (antispamConfig != null) {
                if (antispamConfig.isAntispamEnabled()) {
                    packetReader.put(25, 1);

                    if (!TextUtils.isEmpty(antispamConfig.getAntispamCustomMessage())) {
                        // Key 21 records whether a custom message exists, and 22 carries it only
                        // in that case.
                        packetReader.put(21, 1);
                        packetReader.put(22, antispamConfig.getAntispamCustomMessage());
                    } else {
                        packetReader.put(21, 0);
                    }
                    if (!TextUtils.isEmpty(antispamConfig.getAntispamBusinessId())) {
                        packetReader.put(23, antispamConfig.getAntispamBusinessId());
                    }
                } else {
                    packetReader.put(25, 0);
                }
                // Keys 42 and 44 are written whenever an antispam config exists, whether antispam
                // is enabled or not.
                packetReader.put(42, antispamConfig.getAntispamCheating());
                packetReader.put(44, antispamConfig.getAntispamExtension());
            }

        }

        // Example: if the operator equals the SERVER_SHIELD value, 24 is set to 1. A null result
        // or any other operator gives 24=0.
        if (localAntiSpamResult != null && localAntiSpamResult.getOperator()
                == V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_SERVER_SHIELD.getValue()) {
            packetReader.put(24, 1);
        } else {
            packetReader.put(24, 0);
        }

        return packetReader;
    }
}
