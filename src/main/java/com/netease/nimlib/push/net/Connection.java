/*
 * Wraps a LinkClient for the login state machine. With the one-argument constructor this object is
 * the link's callback, so link events flow from LinkClient through this class to the machine. With
 * the two-argument constructor the link's callbacks belong to its creator, and only connect,
 * disconnect, send and isConnected act through this object. The address and start time of the last
 * connect are kept for events, login responses and reports.
 */
package com.netease.nimlib.push.net;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.ResponseDispatcher;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.ipc.message.IpcRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.v2.login.state.BaseStateMachine;
import com.netease.nimlib.v2.protocol.request.LoginPacket;
import com.netease.nimlib.v2.protocol.response.KickResponse;

/**
 * 登录所用的 IM 长连接。
 * <p>
 * 连上与断开以 {@link ConnectEvent} 告诉登录状态机；登录回包（见 {@link LoginPacket}）与被踢通知
 * （见 {@link KickResponse}）交给状态机，其余数据包交给回包派发，按序列号找回发出的请求。
 * 主动断开（{@link #disconnect()}、{@link #prepareConnect()}）不报告。
 */
public class Connection implements LinkClient.Callback {

    private static final String TAG = "Connection";

    private final BaseStateMachine<?> machine;

    private final LinkClient link;

    private volatile WebLinkAddress linkAddress;

    /**
     * Wall-clock milliseconds taken when connect was last called, not when the link came up.
     */
    private volatile long connectTime;

    public Connection(BaseStateMachine<?> machine) {
        this.machine = machine;
        // An IM link with an empty log tag and the configured app key, calling back into this
        // object.
        this.link = new LinkClient(this, LinkClient.Type.IM, "", SdkConfig.getAppKey());
    }

    /**
     * 用已有的长连接（如聊天室的连接，其回调由创建者处理）：此时本对象只负责连接与断开
     */
    public Connection(BaseStateMachine<?> machine, LinkClient link) {
        this.machine = machine;
        this.link = link;
    }

    /**
     * 连接前丢掉旧的连接（不报告）
     */
    public void prepareConnect() {
        link.pause();
    }

    public void connect(WebLinkAddress address) {
        // Stored before link.connect, so onConnected, onError and login responses from this
        // attempt carry this address.
        linkAddress = address;
        connectTime = System.currentTimeMillis();
        if (!link.connect(address)) {
            Logger.w(TAG, "connect failed, invalid address " + address);
            // LinkClient.connect returns false only for a null or invalid address, and in that
            // case no callback follows. The failure is therefore reported here, synchronously, as
            // a disconnect event.
            machine.onConnectEvent(new ConnectEvent(false, new IllegalArgumentException("invalid address " + address), address));
        }
    }

    /**
     * 断开连接（不报告掉线）
     */
    public void disconnect() {
        link.pause();
    }

    public boolean isConnected() {
        return link.isConnected();
    }

    public WebLinkAddress getLinkAddress() {
        return linkAddress;
    }

    /**
     * 连接信息，用于连接上报：地址与开始连接的时间
     */
    public String getConnectInfo() {
        return "address=" + linkAddress + ", connectTime=" + connectTime;
    }

    /**
     * 经连接发出请求；未连上时返回 false
     */
    public boolean send(ProtocolRequest request) {
        // LinkClient.send silently drops a message on an inactive link; checking first lets the
        // caller learn that nothing was sent.
        if (!link.isConnected()) {
            Logger.w(TAG, "not connected, send failed " + request);
            return false;
        }
        link.send(new IpcRequest(request));
        return true;
    }

    /**
     * 本地构造的回包按收到的处理（如无法封出登录包时的错误回包）
     */
    public void onResponse(BaseResponse response) {
        if (isLoginPacket(response.getHeader())) {
            // The state machine receives the login result together with the address it came from.
            machine.onProtocolDone(response, linkAddress);
        } else {
            ResponseDispatcher.getInstance().dispatch(response);
        }
    }

    @Override
    public void onConnected() {
        Logger.info(TAG, "connected " + linkAddress);
        machine.onConnectEvent(new ConnectEvent(true, null, linkAddress));
    }

    @Override
    public void onError(int errorCode, Throwable e) {
        // Only disconnects are forwarded. LinkClient reports STATE_CONNECTED right after
        // onConnected, which has already produced the connected event.
        if (errorCode == LinkClient.STATE_DISCONNECTED) {
            Logger.info(TAG, "disconnected " + linkAddress + " " + e);
            machine.onConnectEvent(new ConnectEvent(false, e, linkAddress));
        }
    }

    @Override
    public void onPacketReceived(BaseResponse.RawResponse raw) {
        PacketHeader header = raw.header;
        if (isLoginPacket(header) || isKickedNotify(header)) {
            // Only login and kick packets are unpacked here; if unpacking yields null, the packet
            // is dropped with no event.
            BaseResponse response = ResponseDispatcher.unpack(raw);
            if (response == null) {
                return;
            }
            if (isLoginPacket(header)) {
                machine.onProtocolDone(response, linkAddress);
            } else {
                // 被踢下线即断开连接（不报告掉线），之后连接关闭不再当作掉线
                link.pause();
                // Runs after pause has bumped the link's generation, so packets still left in the
                // same read are discarded by LinkClient before they reach the machine.
                machine.onResponse(response);
            }
            return;
        }
        // Passed on undecoded; the dispatcher does the unpacking and the request matching.
        ResponseDispatcher.getInstance().dispatch(raw, true);
    }

    @Override
    public void onNetworkLost() {
        // Only logged. The disconnect itself arrives through onError, which LinkClient calls after
        // onNetworkLost.
        Logger.info(TAG, "network lost " + linkAddress);
    }

    private static boolean isLoginPacket(PacketHeader header) {
        // Null-safe; a header matches only when both its service id and command id equal the login
        // packet's.
        return header != null && header.getServiceId() == LoginPacket.SERVICE_ID && header.getCommandId() == LoginPacket.COMMAND_ID;
    }

    private static boolean isKickedNotify(PacketHeader header) {
        return header != null && header.getServiceId() == KickResponse.SERVICE_ID && header.getCommandId() == KickResponse.COMMAND_KICKED;
    }
}
