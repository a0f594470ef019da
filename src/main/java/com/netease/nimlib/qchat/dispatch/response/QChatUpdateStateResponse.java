package com.netease.nimlib.qchat.dispatch.response;

/**
 * 圈组响应登记表中只带结果码的回包类型（见 {@link QChatBaseResponse}）
 */
public class QChatUpdateStateResponse extends QChatBaseResponse {
}
