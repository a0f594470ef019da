/*
 * A user profile that adds only a short toString over the base profile.
 */
package com.netease.nimlib.v2.user;

import com.netease.nimlib.v2.user.model.BaseUser;

/**
 * V2 用户资料
 */
public class UserInfoImpl extends BaseUser {

    public UserInfoImpl(String accountId, String name, String avatar, String sign, String email, String birthday,
                        String mobile, int gender, String serverExtension, long createTime, long updateTime) {
        super(accountId, name, avatar, sign, email, birthday, mobile, gender, serverExtension, createTime, updateTime);
    }

    @Override
    public String toString() {
        // Only the account id, name and update time appear, so fields such as mobile or email stay
        // out of the text.
        return "V2NIMUser{accountId='" + getAccountId() + "', name='" + getName() + "', updateTime=" + getUpdateTime() + "}";
    }
}
