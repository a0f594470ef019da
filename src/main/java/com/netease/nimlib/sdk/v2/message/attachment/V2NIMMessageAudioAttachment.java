/*
 * File attachment for audio that adds an int duration.
 */
package com.netease.nimlib.sdk.v2.message.attachment;

/**
 * 语音消息附件
 */
public interface V2NIMMessageAudioAttachment extends V2NIMMessageFileAttachment {

    int getDuration();
}
