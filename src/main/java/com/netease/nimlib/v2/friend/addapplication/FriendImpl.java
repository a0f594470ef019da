/*
 * Mutable friend record built from an account id plus alias, extensions, times, source, flags and
 * bits; the user profile is attached separately through its setter. Only accountId is fixed, and
 * every other field can be replaced after construction. toString prints every constructor field
 * when debug logging is on and leaves out the alias and both extensions otherwise.
 */
package com.netease.nimlib.v2.friend.addapplication;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;

/**
 * 好友实现类
 * <p>
 */
public class FriendImpl implements V2NIMFriend {

    private final String accountId;
    private String alias;
    private String serverExtension;
    private String customerExtension;
    private long createTime;
    private long updateTime;
    /**
     * source, flag, beflag and bits have setters but no getters in this class; within it only
     * toString reads them.
     */
    private byte source;
    private int flag;
    private int beflag;
    private long bits;
    /**
     * Neither constructor sets this, so it is null until setUserProfile is called and it never
     * appears in toString.
     */
    private V2NIMUser userProfile;

    public FriendImpl(String accountId) {
        // The account-only constructor leaves every string null and every number zero.
        this(accountId, null, null, null, 0, 0, (byte) 0, 0, 0, 0);
    }

    public FriendImpl(String accountId, String alias, String serverExtension, String customerExtension, long createTime,
                      long updateTime, byte source, int flag, int beflag, long bits) {
        this.accountId = accountId;
        this.alias = alias;
        this.serverExtension = serverExtension;
        this.customerExtension = customerExtension;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.source = source;
        this.flag = flag;
        this.beflag = beflag;
        this.bits = bits;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    @Override
    public String getCustomerExtension() {
        return customerExtension;
    }

    public void setCustomerExtension(String customerExtension) {
        this.customerExtension = customerExtension;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setSource(byte source) {
        this.source = source;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setBeflag(int beflag) {
        this.beflag = beflag;
    }

    public void setBits(long bits) {
        this.bits = bits;
    }

    @Override
    public V2NIMUser getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(V2NIMUser userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * V2NIMFriend对象的toString方法
     * @return 格式化输出的字符串
     */
    @Override
    public String toString() {
        // Logger.isDebug picks the form. Example: a friend with alias "x" shows alias='x' when
        // debug logging is on. The other form omits alias, serverExtension and customerExtension
        // but keeps the account id, times, source, flags and bits.
        return Logger.isDebug()
            ? "V2NIMFriend{" +
            "accountId='" + accountId + '\'' +
            ", alias='" + alias + '\'' +
            ", serverExtension='" + serverExtension + '\'' +
            ", customerExtension='" + customerExtension + '\'' +
            ", createTime=" + createTime +
            ", updateTime=" + updateTime +
            ", source=" + source +
            ", flag=" + flag +
            ", beflag=" + beflag +
            ", bits=" + bits +
            '}'
            : "V2NIMFriend{" +
            "accountId='" + accountId + '\'' +
            ", createTime=" + createTime +
            ", updateTime=" + updateTime +
            ", source=" + source +
            ", flag=" + flag +
            ", beflag=" + beflag +
            ", bits=" + bits +
            '}';
    }
}
