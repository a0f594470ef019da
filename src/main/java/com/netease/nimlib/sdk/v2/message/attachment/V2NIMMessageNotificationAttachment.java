/*
 * Notification attachment: a V2NIMMessageNotificationType, a server extension, target ids, a
 * chat-banned flag, and the changed team fields as V2NIMUpdatedTeamInfo.
 */
package com.netease.nimlib.sdk.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageNotificationType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMUpdatedTeamInfo;

import java.util.List;

/**
 * 通知消息附件
 */
public interface V2NIMMessageNotificationAttachment extends V2NIMMessageAttachment {

    V2NIMMessageNotificationType getType();

    String getServerExtension();

    List<String> getTargetIds();

    boolean isChatBanned();

    V2NIMUpdatedTeamInfo getUpdatedTeamInfo();
}
