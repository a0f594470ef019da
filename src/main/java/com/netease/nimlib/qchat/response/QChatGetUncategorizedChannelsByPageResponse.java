package com.netease.nimlib.qchat.response;

/* SKELETON */
public class QChatGetUncategorizedChannelsByPageResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
