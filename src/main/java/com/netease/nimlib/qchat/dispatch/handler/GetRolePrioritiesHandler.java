package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class GetRolePrioritiesHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
