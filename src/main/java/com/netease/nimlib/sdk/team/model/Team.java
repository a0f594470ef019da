package com.netease.nimlib.sdk.team.model;

/**
 * 群资料
 */
public interface Team {

    String getId();
}
