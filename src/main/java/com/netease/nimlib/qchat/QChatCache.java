package com.netease.nimlib.qchat;

/* SKELETON */
public class QChatCache {
}
