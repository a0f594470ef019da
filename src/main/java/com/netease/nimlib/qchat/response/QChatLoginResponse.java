package com.netease.nimlib.qchat.response;

/* SKELETON */
public class QChatLoginResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
