package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetRtcChannelOnlineMembersResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
