package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetRolePrioritiesResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
