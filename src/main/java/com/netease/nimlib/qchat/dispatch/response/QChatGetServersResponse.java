package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetServersResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
