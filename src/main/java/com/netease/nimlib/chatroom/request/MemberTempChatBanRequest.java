/*
 * Packs command 19 from four values fixed at construction. The account, duration, notify flag and
 * notify extension are written in that order, and the account, duration and flag are logged
 * between marker lines.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 设置成员临时禁言（命令 19）：依次为账号、禁言时长（秒，0 为解除）、是否通知、通知扩展
 */
public class MemberTempChatBanRequest extends RoomRequest {
    private final String account;
    /**
     * Written with putLong, so the full long range of the caller's value goes onto the wire.
     */
    private final long duration;
    private final boolean needNotify;
    private final String notifyExtension;

    public MemberTempChatBanRequest(String account, long duration, boolean needNotify, String notifyExtension) {
        this.account = account;
        this.duration = duration;
        this.needNotify = needNotify;
        this.notifyExtension = notifyExtension;
    }

    @Override
    public PacketWriter packRequest() {
        // The order of the four puts below is the body layout; reordering them changes the packet.
        PacketWriter packet = new PacketWriter();
        packet.putString(account);
        packet.putLong(duration);
        packet.putBoolean(needNotify);
        packet.putString(notifyExtension);
        Logger.logLine("************ MemberTempChatBanRequest begin ****************");
        // The notify extension goes into the packet but is left out of this log line.
        Logger.logField(getServiceId(), getCommandId(), "account = " + account + ", duration = " + duration + ", needNotify = " + needNotify);
        Logger.logLine("************ MemberTempChatBanRequest end ****************");
        return packet;
    }

    @Override
    public byte getCommandId() {
        return 19;
    }
}
