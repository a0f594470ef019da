package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetChannelBlackWhiteRolesByPageResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
