package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatRemoveAccountsResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
