package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatUpdateMemberStateResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
