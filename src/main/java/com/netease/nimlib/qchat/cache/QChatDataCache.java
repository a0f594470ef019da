package com.netease.nimlib.qchat.cache;

/* SKELETON */
public class QChatDataCache {
}
