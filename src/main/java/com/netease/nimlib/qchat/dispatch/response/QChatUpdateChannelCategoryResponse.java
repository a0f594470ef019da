package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatUpdateChannelCategoryResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
