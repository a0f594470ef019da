/*
 * Process-wide singleton holding link settings and the current IM Connection, all guarded by its
 * own monitor. The login state machine stores the Connection through setConnection. sendRequest
 * and postResponse read it under the lock and then call it outside the lock, so a send or a
 * response handler never holds this monitor. Without a connection, requests return false and
 * locally built responses go straight to the response dispatcher.
 */
package com.netease.nimlib.push;

import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.biz.ResponseDispatcher;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.net.Connection;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncLevel;
import com.netease.nimlib.v2.protocol.request.LoginPacket;
import com.netease.nimlib.v2.response.NoopResponse;

/**
 * 长连接的设置与状态：使用的连接类型、是否已退回 TCP、TCP 连接连续失败次数
 */
public class PushSettings {

    private static final String TAG = "PushSettings";

    private static final PushSettings instance = new PushSettings();

    /**
     * Starts as TCP; no method in this class changes it.
     */
    private WebLinkAddress.LinkType linkType = WebLinkAddress.LinkType.TCP;
    private boolean fallbackToTcp;
    /**
     * Count of failed TCP attempts; both reset methods set it back to zero.
     */
    private int tcpLinkFailCount;
    private V2NIMDataSyncLevel dataSyncLevel;

    public static PushSettings getInstance() {
        return instance;
    }

    /** 配置的连接类型 */
    public synchronized WebLinkAddress.LinkType getLinkType() {
        return linkType;
    }

    /** WebSocket / QUIC 不可用、改用 TCP 时为 true，登录成功后复位 */
    public synchronized void setFallbackToTcp(boolean fallbackToTcp) {
        this.fallbackToTcp = fallbackToTcp;
    }

    /** 拿到新的 LBS 地址列表后，TCP 连接失败次数从头计 */
    public synchronized void resetTcpLinkFailCount() {
        Logger.d(TAG, "resetTcpLinkFailCount from " + tcpLinkFailCount);
        tcpLinkFailCount = 0;
    }

    /** 退出登录时复位连接状态 */
    public synchronized void resetLinkState() {
        fallbackToTcp = false;
        tcpLinkFailCount = 0;
    }

    /** 本次登录选项中的数据同步级别，未登录或未指定时为 null（按完整同步处理） */
    public synchronized V2NIMDataSyncLevel getDataSyncLevel() {
        return dataSyncLevel;
    }

    /** 登录时按登录选项设置 */
    public synchronized void setDataSyncLevel(V2NIMDataSyncLevel dataSyncLevel) {
        this.dataSyncLevel = dataSyncLevel;
    }

    // ---- IM 长连接（由登录状态机启动时设置） ----

    private Connection connection;

    public synchronized void setConnection(Connection connection) {
        this.connection = connection;
    }

    private synchronized Connection getConnection() {
        return connection;
    }

    /**
     * 经 IM 长连接发出请求；没有连接或未连上时返回 false
     */
    public boolean sendRequest(ProtocolRequest request) {
        Connection c = getConnection();
        // Returns false both when no connection is set and when Connection.send finds the link
        // down; nothing is sent in either case.
        return c != null && c.send(request);
    }

    /**
     * 本地构造的回包按从长连接收到的处理（如登录包无法封出时的错误回包）
     */
    public void postResponse(BaseResponse response) {
        // Reads the connection once, so a concurrent setConnection cannot swap it between the null
        // check and the call.
        Connection c = getConnection();
        if (c != null) {
            // Connection.onResponse sends login responses to the state machine along with the link
            // address, and everything else to the dispatcher.
            c.onResponse(response);
        } else {
            ResponseDispatcher.getInstance().dispatch(response);
        }
    }

    /**
     * 交给调用方一侧的回包：登录回包的结果码即登录结果，其余按收到的回包派发
     */
    public void dispatchResponse(BaseResponse.RawResponse raw) {
        if (raw == null) {
            return;
        }
        // A login response is matched on both service id and command id and goes to the
        // login-specific dispatcher. Every other packet takes the same general dispatch call with
        // true that Connection uses for ordinary packets.
        if (raw.header.getServiceId() == LoginPacket.SERVICE_ID && raw.header.getCommandId() == LoginPacket.COMMAND_ID) {
            com.netease.nimlib.biz.dispatch.ResponseDispatcher.dispatchLoginResponse(raw.header, raw.body);
        } else {
            ResponseDispatcher.getInstance().dispatch(raw, true);
        }
    }

    /**
     * 服务器的空包（保活）只说明连接仍在
     */
    public synchronized void handleNoopResponse(NoopResponse response) {
        // Only logs. The connected flag is read under this object's lock, so the logged state
        // belongs to the connection held at that moment.
        Logger.d(TAG, "noop from server " + response.getHeader() + ", connected " + (connection != null && connection.isConnected()));
    }

    /**
     * 应用是否在前台；未知时按前台
     */
    public boolean isAppForeground() {
        // isForeground can return null; only an explicit FALSE gives false, so both null and TRUE
        // give true.
        return !Boolean.FALSE.equals(AppForegroundWatcherCompat.isForeground());
    }
}
