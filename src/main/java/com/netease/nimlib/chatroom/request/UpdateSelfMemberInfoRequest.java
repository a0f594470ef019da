/*
 * Builds the body for updating the caller's own member record. packRequest writes the fields in
 * the order the server expects, drops only the trailing antispam when it is null, and then logs
 * the main values between begin and end marker lines.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 更新自己的成员信息（命令 34）：依次为更新的字段、是否通知、通知扩展、是否持久保存，反垃圾配置可无（为 null 时不写）
 */
public class UpdateSelfMemberInfoRequest extends RoomRequest {
    private final Property memberInfo;
    private final boolean needNotify;
    private final String notifyExtension;
    /**
     * Written right after notifyExtension and before antispam; moving it would shift every later
     * field.
     */
    private final boolean persistence;
    private final Property antispam;

    public UpdateSelfMemberInfoRequest(Property memberInfo, boolean needNotify, String notifyExtension, boolean persistence, Property antispam) {
        this.memberInfo = memberInfo;
        this.needNotify = needNotify;
        this.notifyExtension = notifyExtension;
        this.persistence = persistence;
        this.antispam = antispam;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packet = new PacketWriter();
        packet.putProperty(memberInfo);
        packet.putBoolean(needNotify);
        packet.putString(notifyExtension);
        packet.putBoolean(persistence);
        // A null antispam is allowed only because it comes last: the body is one field shorter and
        // earlier positions stay the same.
        if (antispam != null) {
            packet.putProperty(antispam);
        }
        Logger.logLine("************ UpdateSelfMemberInfoRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "memberInfo", memberInfo);
        // The log line holds only the two flags; notifyExtension and antispam are not logged.
        Logger.logField(getServiceId(), getCommandId(), "needNotify = " + needNotify + ", persistence = " + persistence);
        Logger.logLine("************ UpdateSelfMemberInfoRequest end ****************");
        return packet;
    }

    @Override
    public byte getCommandId() {
        return 34;
    }
}
