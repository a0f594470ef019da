package com.netease.nimlib.v2.user;

import com.netease.nimlib.sdk.v2.user.V2NIMUser;

import java.io.Serializable;

/**
 * V2 用户资料
 */
public class UserInfoImpl implements V2NIMUser, Serializable {

    private final String accountId;
    private final String name;
    private final String avatar;
    private final String sign;
    private final String email;
    private final String birthday;
    private final String mobile;
    private final int gender;
    private final String serverExtension;
    private final long createTime;
    private final long updateTime;

    public UserInfoImpl(String accountId, String name, String avatar, String sign, String email, String birthday,
                        String mobile, int gender, String serverExtension, long createTime, long updateTime) {
        this.accountId = accountId;
        this.name = name;
        this.avatar = avatar;
        this.sign = sign;
        this.email = email;
        this.birthday = birthday;
        this.mobile = mobile;
        this.gender = gender;
        this.serverExtension = serverExtension;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getSign() {
        return sign;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getBirthday() {
        return birthday;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        return "V2NIMUser{accountId='" + accountId + "', name='" + name + "', updateTime=" + updateTime + "}";
    }
}
