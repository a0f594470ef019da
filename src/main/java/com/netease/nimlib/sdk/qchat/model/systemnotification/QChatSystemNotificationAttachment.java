package com.netease.nimlib.sdk.qchat.model.systemnotification;

import java.io.Serializable;

/**
 * 系统通知附件的解析结果，按通知内容转成具体的附件接口读取
 */
public interface QChatSystemNotificationAttachment extends Serializable {
}
