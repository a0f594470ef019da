package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetMentionedMeMessagesResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
