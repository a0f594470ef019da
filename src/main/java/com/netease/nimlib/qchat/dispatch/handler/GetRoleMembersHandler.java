package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class GetRoleMembersHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
