package com.netease.nimlib.qchat.task;

/* SKELETON */
public class QChatTask {
}
