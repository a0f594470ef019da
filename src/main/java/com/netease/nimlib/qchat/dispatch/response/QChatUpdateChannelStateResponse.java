package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatUpdateChannelStateResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
