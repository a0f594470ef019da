package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetChannelsInCategoryResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
