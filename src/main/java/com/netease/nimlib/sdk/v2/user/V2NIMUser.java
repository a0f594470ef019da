/*
 * Read-only user profile; gender is an int code, birthday is a String, and the creation and update
 * times are longs.
 */
package com.netease.nimlib.sdk.v2.user;

/**
 * 用户资料
 */
public interface V2NIMUser {

    /**
     * 账号
     */
    String getAccountId();

    String getName();

    String getAvatar();

    String getSign();

    String getEmail();

    String getBirthday();

    String getMobile();

    /**
     * 性别：0 未知，1 男，2 女
     */
    int getGender();

    String getServerExtension();

    long getCreateTime();

    long getUpdateTime();
}
