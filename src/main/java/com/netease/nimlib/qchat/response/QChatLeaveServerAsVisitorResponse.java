package com.netease.nimlib.qchat.response;

/* SKELETON */
public class QChatLeaveServerAsVisitorResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
