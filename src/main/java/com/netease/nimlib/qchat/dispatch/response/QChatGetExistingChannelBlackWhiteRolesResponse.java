package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetExistingChannelBlackWhiteRolesResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
