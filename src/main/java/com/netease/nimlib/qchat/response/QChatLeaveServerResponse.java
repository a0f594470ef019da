package com.netease.nimlib.qchat.response;

/* SKELETON */
public class QChatLeaveServerResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
