package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * 消息附件（V1 接口）
 */
public interface MsgAttachment extends Serializable {

    /**
     * 附件转为 JSON 字符串
     *
     * @param send 是否用于发送：为 true 时不带本地路径等只在本端有效的字段
     * @return JSON 字符串
     */
    String toJson(boolean send);
}
