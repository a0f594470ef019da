package com.netease.nimlib.qchat.response;

/* SKELETON */
public class QChatKickOtherClientsResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
