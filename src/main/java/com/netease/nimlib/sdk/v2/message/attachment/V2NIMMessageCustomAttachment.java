/*
 * Attachment that parse fills from a string, for app-defined payloads.
 */
package com.netease.nimlib.sdk.v2.message.attachment;

/**
 * 自定义消息附件
 */
public interface V2NIMMessageCustomAttachment extends V2NIMMessageAttachment {

    void parse(String attachmentStr);
}
