package com.netease.nimlib.qchat.response;

/* SKELETON */
public class QChatMultiSpotLoginNotify extends com.netease.nimlib.biz.response.BaseResponse {
}
