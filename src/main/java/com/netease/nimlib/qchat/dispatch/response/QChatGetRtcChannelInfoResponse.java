package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetRtcChannelInfoResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
