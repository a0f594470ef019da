package com.netease.nimlib.qchat.inner.sdk.result;

/* SKELETON */
public class QChatGetRTCChannelTokenResult {
}
