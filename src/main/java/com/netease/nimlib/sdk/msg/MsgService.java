package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;

/**
 * 消息服务（V1 接口）
 */
public interface MsgService {

    /**
     * 用客户端反垃圾词库检查一段文本
     *
     * @param content     要检查的文本
     * @param replacement 命中“替换”规则时用来替换敏感词的文本
     * @return 检查结果，未命中时处理方式为 0
     */
    LocalAntiSpamResult checkLocalAntiSpam(String content, String replacement);
}
