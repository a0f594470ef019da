/*
 * Holds the decoded parts of a notification message attachment as read-only values, built by
 * NotificationAttachmentParser from the message's JSON content. Fields are set once in the
 * constructor and returned unchanged by the getters. getRaw turns the whole object back into a
 * JSON string through MessageConverter.
 */
package com.netease.nimlib.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageNotificationAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageNotificationType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMUpdatedTeamInfo;
import com.netease.nimlib.v2.message.converter.MessageConverter;

import java.util.List;

public class NotificationAttachment2 implements V2NIMMessageNotificationAttachment {

    private final V2NIMMessageNotificationType type;
    private final String serverExtension;
    private final List<String> targetIds;
    private final boolean chatBanned;
    private final V2NIMUpdatedTeamInfo updatedTeamInfo;

    public NotificationAttachment2(V2NIMMessageNotificationType type, String serverExtension, List<String> targetIds, boolean chatBanned, V2NIMUpdatedTeamInfo info) {
        this.type = type;
        this.serverExtension = serverExtension;
        // The list is stored as passed, not copied, so later changes made by the caller show
        // through getTargetIds and getRaw.
        this.targetIds = targetIds;
        this.chatBanned = chatBanned;
        this.updatedTeamInfo = info;
    }

    @Override
    public V2NIMMessageNotificationType getType() {
        return type;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public List<String> getTargetIds() {
        return targetIds;
    }

    @Override
    public boolean isChatBanned() {
        return chatBanned;
    }

    @Override
    public V2NIMUpdatedTeamInfo getUpdatedTeamInfo() {
        return updatedTeamInfo;
    }

    @Override
    public String getRaw() {
        // The JSON string is built again on every call from the current values; nothing is cached.
        return MessageConverter.notificationAttachmentToJsonString(this);
    }

}
