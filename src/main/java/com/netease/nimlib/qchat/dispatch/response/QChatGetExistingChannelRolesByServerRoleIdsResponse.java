package com.netease.nimlib.qchat.dispatch.response;

/* SKELETON */
public class QChatGetExistingChannelRolesByServerRoleIdsResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
