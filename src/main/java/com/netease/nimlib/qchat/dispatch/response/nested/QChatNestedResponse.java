package com.netease.nimlib.qchat.dispatch.response.nested;

/* SKELETON */
public class QChatNestedResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
