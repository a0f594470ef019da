package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.ResponseInfo;

/**
 * 分页查询历史消息的回包：消息属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = "15")
public class QChatGetMessageHistoryWithLocalResponse extends QChatGetMessageHistoryResponse {
}
