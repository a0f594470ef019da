/*
 * Builds the request that tells the server how far a conversation has been read. The constructor
 * stores the session id, session type and time. packRequest logs them and writes the body. The
 * service and command ids are both chosen from the session type alone.
 */
package com.netease.nimlib.v2.conversation.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 会话已读回执：告知服务器本端在单聊（服务 7，命令 16）或群（服务 8，命令 26）会话里已读到的时间。
 * 群服务的命令 16 是添加管理员（ChangeManagerRequest），群的回执用群服务中没有别的请求用的 26。
 * 包体为会话对方账号或群 id，后接已读时间。超大群的回执见 AckSuperTeamRequest。
 */
public class SessionAckRequest extends ProtocolRequest {

    private final String sessionId;

    private final SessionTypeEnum sessionType;

    private final long time;

    public SessionAckRequest(String sessionId, SessionTypeEnum sessionType, long time) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.time = time;
    }

    @Override
    public PacketWriter packRequest() {
        Logger.logProtocolLine("************ SessionAckRequest begin ****************");
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "session", sessionId + " " + time);
        Logger.logProtocolLine("************ SessionAckRequest end ****************");
        // The body is the id string followed by the long time and nothing else, so the session
        // type reaches the server only through the service/command pair.
        return new PacketWriter().putString(sessionId).put(time);
    }

    @Override
    public byte getServiceId() {
        // The comparison uses ==, so only SessionTypeEnum.Team selects 8; every other type, null
        // included, goes to the P2P service 7.
        return sessionType == SessionTypeEnum.Team ? (byte) 8 : (byte) 7;
    }

    @Override
    public byte getCommandId() {
        // This must pick the same branch as getServiceId; mixing them would send a P2P command
        // number to the team service.
        return sessionType == SessionTypeEnum.Team ? (byte) 26 : (byte) 16;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public long getTime() {
        return time;
    }
}
