package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

/**
 * 成员离开群的通知附件（离开的是消息的发送者）
 */
public class LeaveTeamAttachment extends NotificationAttachment {
}
