package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class GetRolesHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
