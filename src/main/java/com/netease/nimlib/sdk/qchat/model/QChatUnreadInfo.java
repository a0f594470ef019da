package com.netease.nimlib.sdk.qchat.model;

/* SKELETON */
public interface QChatUnreadInfo {
}
