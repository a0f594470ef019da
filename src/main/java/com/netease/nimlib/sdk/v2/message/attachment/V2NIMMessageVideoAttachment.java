/*
 * File attachment for video that adds duration, width and height.
 */
package com.netease.nimlib.sdk.v2.message.attachment;

/**
 * 视频消息附件
 */
public interface V2NIMMessageVideoAttachment extends V2NIMMessageFileAttachment {

    int getDuration();

    int getWidth();

    int getHeight();
}
