package com.netease.nimlib.sdk.qchat.result;

/* SKELETON */
public class QChatGetInviteApplyRecordOfSelfResult {
}
