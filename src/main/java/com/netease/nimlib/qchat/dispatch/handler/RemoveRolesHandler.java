package com.netease.nimlib.qchat.dispatch.handler;

/* SKELETON */
public class RemoveRolesHandler extends com.netease.nimlib.qchat.handler.BaseResponseHandler {
}
