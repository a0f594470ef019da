package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatMuteFailedInfoResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
