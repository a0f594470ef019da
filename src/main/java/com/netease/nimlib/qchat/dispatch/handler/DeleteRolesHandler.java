package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class DeleteRolesHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
