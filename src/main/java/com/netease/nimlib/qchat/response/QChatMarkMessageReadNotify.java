package com.netease.nimlib.qchat.response;

/* SKELETON */
public class QChatMarkMessageReadNotify extends com.netease.nimlib.biz.response.BaseResponse {
}
