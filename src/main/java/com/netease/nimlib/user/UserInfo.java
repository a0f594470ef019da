/*
 * Holds one user's profile and moves it between three forms. fromPacket reads a protocol property
 * by tag, fromCursor reads a uinfo row by column position, and toProperty and toV2NIMUser turn it
 * back into a property or a V2 user. Fields are assigned only in the two factories, so an instance
 * does not change after it is built.
 */
package com.netease.nimlib.user;

import android.database.Cursor;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.user.UserInfoImpl;

import java.io.Serializable;

/**
 * 用户资料。属性 tag（与资料更新请求一致）：1 账号，3 昵称，4 头像，5 签名，6 性别，7 邮箱，8 生日，9 手机，
 * 10 服务端扩展，12 创建时间，13 更新时间
 */
public class UserInfo implements Serializable {

    private String account;
    private String name;
    private String avatar;
    private String sign;
    private int gender;
    private String email;
    private String birthday;
    private String mobile;
    private String extension;
    private long createTime;
    private long updateTime;

    public static UserInfo fromPacket(Property packet) {
        UserInfo user = new UserInfo();
        user.account = packet.getString(1);
        user.name = packet.getString(3);
        user.avatar = packet.getString(4);
        user.sign = packet.getString(5);
        user.gender = packet.getInteger(6);
        user.email = packet.getString(7);
        user.birthday = packet.getString(8);
        user.mobile = packet.getString(9);
        user.extension = packet.getString(10);
        user.createTime = packet.getLong(12);
        user.updateTime = packet.getLong(13);
        return user;
    }

    /**
     * 按 UserInfoDBHelper 查询的列顺序读一行
     */
    static UserInfo fromCursor(Cursor c) {
        // Indexes 0 to 10 must match the COLUMNS string in UserInfoDBHelper, where avatar is
        // stored as icon, birthday as birth and extension as ex.
        UserInfo user = new UserInfo();
        user.account = c.getString(0);
        user.name = c.getString(1);
        user.avatar = c.getString(2);
        user.sign = c.getString(3);
        user.gender = c.getInt(4);
        user.email = c.getString(5);
        user.birthday = c.getString(6);
        user.mobile = c.getString(7);
        user.extension = c.getString(8);
        user.createTime = c.getLong(9);
        user.updateTime = c.getLong(10);
        return user;
    }

    /**
     * 转为属性表，tag 同 {@link #fromPacket}；为 null 的项不写
     */
    public Property toProperty() {
        Property packet = new Property();
        // Slot i holds tag i+1, so slot 2 writes name under tag 3. The slots for tags 2 and 6 are
        // null, so the loop skips them.
        String[] texts = {account, null, name, avatar, sign, null, email, birthday, mobile, extension};
        for (int tag = 1; tag <= texts.length; tag++) {
            if (texts[tag - 1] != null) {
                packet.put(tag, texts[tag - 1]);
            }
        }
        // Gender and the two times are written even when 0, unlike the text fields, which are left
        // out when null.
        packet.put(6, gender);
        packet.put(12, createTime);
        packet.put(13, updateTime);
        return packet;
    }

    public UserInfoImpl toV2NIMUser() {
        // The argument order differs from the field order: here gender follows mobile.
        return new UserInfoImpl(account, name, avatar, sign, email, birthday, mobile, gender, extension, createTime, updateTime);
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSign() {
        return sign;
    }

    public int getGender() {
        return gender;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public String getExtension() {
        return extension;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        // Only account, name and updateTime appear; the other profile fields are left out of the
        // text.
        return "UserInfo{account='" + account + "', name='" + name + "', updateTime=" + updateTime + "}";
    }
}
