package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCustomAttachment;

/**
 * 自定义消息附件解析器
 */
public interface V2NIMMessageCustomAttachmentParser {
    /**
     * @param subType 消息子类型
     * @param attach  附件原始字符串
     * @return 解析出的附件，返回 null 表示不处理
     */
    V2NIMMessageCustomAttachment parse(int subType, String attach);
}
