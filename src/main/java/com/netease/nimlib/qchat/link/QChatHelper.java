package com.netease.nimlib.qchat.link;

/* SKELETON */
public class QChatHelper {
}
