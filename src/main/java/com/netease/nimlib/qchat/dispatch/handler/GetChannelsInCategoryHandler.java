package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class GetChannelsInCategoryHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
