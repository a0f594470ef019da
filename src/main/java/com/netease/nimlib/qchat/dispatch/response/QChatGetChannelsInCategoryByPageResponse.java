package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetChannelsInCategoryByPageResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
