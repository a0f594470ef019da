/*
 * Packs a friend operation as three plain fields rather than a property map, in the fixed order
 * account, method byte, note. The original values stay readable through getters after sending. The
 * service number follows the base class's V2 flag.
 */
package com.netease.nimlib.biz.request.friend;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 添加好友（服务 12，V2 为 35，命令 1）：账号、添加方式、附言。
 * 添加方式：1 直接加好友，2 请求加好友，3 同意对方的申请，4 拒绝对方的申请。
 * 回包没有包体，由回包处理按这里的账号与方式更新本地好友与系统通知。
 */
public class AddFriendRequest extends ProtocolRequest {

    private final String account;

    /**
     * Byte code for the add method, written as is between the account and the note.
     */
    private final byte status;

    private final String message;

    public AddFriendRequest(String account, byte status, String message) {
        this.account = account;
        this.status = status;
        this.message = message;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.putString(account);
        writer.putByte(status);
        // A null note is sent as an empty string, so the third field is always present and the
        // layout stays fixed. getMessage still returns the original null.
        writer.putString(message == null ? "" : message);
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "addFriend", account + " " + status);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return isV2() ? (byte) 35 : (byte) 12;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

    public String getAccount() {
        return account;
    }

    public byte getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 同意、拒绝对方的申请（方式 3、4）来自收到的加好友系统通知，回包后要更新该通知的状态
     */
    public boolean isSystemMessage() {
        // For example, status 2 (request) gives false, while status 3 (accept) or 4 (reject) gives
        // true.
        return status == 3 || status == 4;
    }
}
