package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMuteFailedInfo;

import java.util.List;

/**
 * 全体禁言返回结果
 */

public interface QChatMuteResult {

    /**
     * 禁言失败列表
     */
    List<QChatMuteFailedInfo> getFailedList();
}
