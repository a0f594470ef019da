package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatUpdateChannelMemberStateResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
