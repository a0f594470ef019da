/*
 * Base attachment type exposing only the raw string. Subtypes add typed fields.
 */
package com.netease.nimlib.sdk.v2.message.attachment;

import java.io.Serializable;

/**
 * 消息附件；随消息一起序列化（消息的深拷贝、跨进程传递）
 */
public interface V2NIMMessageAttachment extends Serializable {

    String getRaw();
}
