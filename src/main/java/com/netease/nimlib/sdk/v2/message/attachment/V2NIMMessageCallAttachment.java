/*
 * Call record attachment: int type and status, channel id and a list of call durations.
 */
package com.netease.nimlib.sdk.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageCallDuration;

import java.util.List;

/**
 * 话单消息附件
 */
public interface V2NIMMessageCallAttachment extends V2NIMMessageAttachment {

    int getType();

    String getChannelId();

    int getStatus();

    List<V2NIMMessageCallDuration> getDurations();
}
