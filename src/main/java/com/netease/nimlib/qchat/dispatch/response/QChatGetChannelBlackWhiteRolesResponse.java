package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetChannelBlackWhiteRolesResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
