/*
 * Local friend record implementing Friend, built from a protocol Property, from a friend-table
 * row, or fresh for a new friendship. Boxed numeric fields let merge tell a field that was not
 * sent from a real value. The public getters turn a null number into 0 before it reaches the table
 * or the V2 model.
 */
package com.netease.nimlib.friend;

import android.database.Cursor;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.v2.friend.addapplication.FriendImpl;

/**
 * 本地好友。属性 tag：4 账号，5 好友标记（1 是好友，0 已删除），6 对方的好友标记，7 来源，8 备注，9 设置位，
 * 10 服务端扩展，11 客户端扩展，12 创建时间，13 更新时间；好友信息修改只带 4 与改动的项
 */
public class FriendInfo implements Friend {

    private String account;
    /**
     * Null means the packet did not carry the tag, which makes merge keep the stored value.
     */
    private Integer flag;
    private Integer beflag;
    private Integer source;
    private String alias;
    private Long bits;
    private String serverExtension;
    private String customerExtension;
    private long createTime;
    private long updateTime;

    /**
     * 属性中没有的项为 null（数值项），合并时保留原值
     */
    public static FriendInfo fromPacket(Property packet) {
        FriendInfo friend = new FriendInfo();
        // The account is read without a has check, because every packet and save is keyed on it.
        friend.account = packet.getString(4);
        if (packet.has(5)) {
            friend.flag = packet.getInteger(5);
        }
        if (packet.has(6)) {
            friend.beflag = packet.getInteger(6);
        }
        if (packet.has(7)) {
            friend.source = packet.getInteger(7);
        }
        if (packet.has(8)) {
            friend.alias = packet.getString(8);
        }
        if (packet.has(9)) {
            friend.bits = packet.getLong(9);
        }
        if (packet.has(10)) {
            friend.serverExtension = packet.getString(10);
        }
        if (packet.has(11)) {
            friend.customerExtension = packet.getString(11);
        }
        // Both times are read unconditionally. When they are not positive, merge keeps the stored
        // times.
        friend.createTime = packet.getLong(12);
        friend.updateTime = packet.getLong(13);
        return friend;
    }

    /**
     * 按 FriendDBHelper 查询的列顺序读一行
     */
    static FriendInfo fromCursor(Cursor c) {
        // Positions 0 to 9 follow FriendDBHelper.COLUMNS.
        FriendInfo friend = new FriendInfo();
        friend.account = c.getString(0);
        friend.flag = c.getInt(1);
        friend.beflag = c.getInt(2);
        friend.source = c.getInt(3);
        friend.alias = c.getString(4);
        friend.bits = c.getLong(5);
        friend.serverExtension = c.getString(6);
        friend.customerExtension = c.getString(7);
        friend.createTime = c.getLong(8);
        friend.updateTime = c.getLong(9);
        return friend;
    }

    /**
     * 新的好友：双方都是好友
     */
    static FriendInfo create(String account, String alias) {
        // Times stay 0 and alias may be null, so a merged save keeps the stored times and alias.
        FriendInfo friend = new FriendInfo();
        friend.account = account;
        friend.flag = 1;
        friend.beflag = 1;
        friend.source = 0;
        friend.alias = alias;
        friend.bits = 0L;
        return friend;
    }

    /**
     * 以 update 中有的项覆盖本对象，返回合并后的新对象
     */
    FriendInfo merge(FriendInfo update) {
        // Example: a stored row with alias A and flag 1, merged with an update carrying only flag
        // 0, gives alias A and flag 0. A null in the update never clears a stored value, but an
        // empty string does overwrite it.
        FriendInfo merged = new FriendInfo();
        // The account always comes from this object, not from the update.
        merged.account = account;
        merged.flag = update.flag != null ? update.flag : flag;
        merged.beflag = update.beflag != null ? update.beflag : beflag;
        merged.source = update.source != null ? update.source : source;
        merged.alias = update.alias != null ? update.alias : alias;
        merged.bits = update.bits != null ? update.bits : bits;
        merged.serverExtension = update.serverExtension != null ? update.serverExtension : serverExtension;
        merged.customerExtension = update.customerExtension != null ? update.customerExtension : customerExtension;
        merged.createTime = update.createTime > 0 ? update.createTime : createTime;
        merged.updateTime = update.updateTime > 0 ? update.updateTime : updateTime;
        return merged;
    }

    public FriendImpl toV2Friend() {
        // The byte cast keeps the low 8 bits, so a source of 300 becomes 44. A null bits value
        // becomes 0.
        return new FriendImpl(account, alias, serverExtension, customerExtension, createTime, updateTime,
                (byte) getSource(), getValidFlag(), getRelationFlag(), bits != null ? bits : 0);
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    /**
     * Package-private; FriendCache uses it to clear the alias when deleting a friend.
     */
    void setAlias(String alias) {
        this.alias = alias;
    }

    void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    public String getCustomerExtension() {
        return customerExtension;
    }

    /**
     * 好友标记：0 表示已删除
     */
    public Integer getFlag() {
        // Never returns null despite the Integer type; unset reads as 0.
        return flag != null ? flag : 0;
    }

    public int getValidFlag() {
        return getFlag();
    }

    /**
     * 对方是否也把本账号当好友（1 是）
     */
    public int getRelationFlag() {
        return beflag != null ? beflag : 0;
    }

    public int getSource() {
        return source != null ? source : 0;
    }

    public long getBits() {
        return bits != null ? bits : 0;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        // Prints the raw boxed fields, so an unset flag shows as null here even though getFlag
        // reports 0.
        return "FriendInfo{account='" + account + "', flag=" + flag + ", beflag=" + beflag + ", alias='" + alias + "'}";
    }
}
