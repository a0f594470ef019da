package com.netease.nimlib.qchat.response;

/* SKELETON */
public class QChatGetUserPushConfigsResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
