package com.netease.nimlib.qchat.response;

/* SKELETON */
public class QChatMuteResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
