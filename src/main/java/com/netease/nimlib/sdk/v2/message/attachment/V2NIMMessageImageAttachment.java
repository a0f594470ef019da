/*
 * File attachment for images that adds width and height.
 */
package com.netease.nimlib.sdk.v2.message.attachment;

/**
 * 图片消息附件
 */
public interface V2NIMMessageImageAttachment extends V2NIMMessageFileAttachment {

    int getWidth();

    int getHeight();
}
