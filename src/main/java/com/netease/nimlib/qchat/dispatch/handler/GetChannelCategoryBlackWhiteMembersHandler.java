package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class GetChannelCategoryBlackWhiteMembersHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
