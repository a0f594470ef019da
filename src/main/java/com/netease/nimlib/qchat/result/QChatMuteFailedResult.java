package com.netease.nimlib.qchat.result;

/* SKELETON */
public class QChatMuteFailedResult {
}
