package com.netease.nimlib.qchat.response;

/* SKELETON */
public class QChatLogoutResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
