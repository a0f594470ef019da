/*
 * Attachment holding latitude and longitude as doubles plus an address string.
 */
package com.netease.nimlib.sdk.v2.message.attachment;

/**
 * 位置消息附件
 */
public interface V2NIMMessageLocationAttachment extends V2NIMMessageAttachment {

    double getLatitude();

    double getLongitude();

    String getAddress();
}
