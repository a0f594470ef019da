package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetCommentatorsResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
