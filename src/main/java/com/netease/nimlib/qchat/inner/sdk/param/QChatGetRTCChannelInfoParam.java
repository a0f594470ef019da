package com.netease.nimlib.qchat.inner.sdk.param;

/* SKELETON */
public class QChatGetRTCChannelInfoParam {
}
