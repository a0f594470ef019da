package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetRtcChannelTokenResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
