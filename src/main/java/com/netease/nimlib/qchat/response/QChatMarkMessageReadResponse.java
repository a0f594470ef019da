package com.netease.nimlib.qchat.response;

/* SKELETON */
public class QChatMarkMessageReadResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
