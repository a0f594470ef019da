package com.netease.nimlib.qchat.response;

/* SKELETON */
public class QChatGetUnreadInfosResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
