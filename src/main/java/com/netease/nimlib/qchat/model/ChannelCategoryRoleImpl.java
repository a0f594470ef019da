package com.netease.nimlib.qchat.model;

/* SKELETON */
public class ChannelCategoryRoleImpl {
}
