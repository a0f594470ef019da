/*
 * Owns the single QChat LinkClient and drives connecting, reconnecting and quitting it, with
 * addresses taken from QChatLinkAddressManager. When no valid address is cached,
 * requestAddressesAndConnect asks for a token and calls connect again once the result is 200, and
 * connect then finds the new address. Link callbacks forward status changes, errors and received
 * packets to the LinkListener given to the constructor. sendPacket hands packets to the link only
 * when findLinkForPacket accepts them. Every public method except setAppForeground runs under the
 * instance monitor, so they do not interleave on link.
 */
package com.netease.nimlib.qchat.link;

import android.os.SystemClock;

import com.netease.nimlib.SdkModeHelper;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.ipc.model.IpcMessage;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.net.LinkClient;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.qchat.QChatSession;
import com.netease.nimlib.qchat.dispatch.PacketFilter;
import com.netease.nimlib.sdk.ModeCode;

public class QChatLinkManager {

    public interface LinkListener {
        void onStatusChanged(int status);
        void onPacketReceived(BaseResponse.RawResponse response);
        void onError(int errCode);
    }

    private LinkClient link;

    private LinkListener listener;

    public QChatLinkManager(LinkListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until connect has created a link. A connected link is left alone. Otherwise the
     * link is paused and reconnected to a fresh address, or addresses are requested first when
     * none is valid.
     */
    public synchronized void reconnect() {
        if (link == null) {
            return;
        }

        String reason;
        if (SdkModeHelper.getMode() == ModeCode.IM) {
            reason = "SDK logined";
        } else {
            reason = "network available";
        }

        if (link.isConnected()){
            Logger.info("no need to reconnect qchat link after" + reason + ", as link is always connected");
            return;
        }

        Logger.info("reconnect qchat link after " + reason);
        link.pause();
        WebLinkAddress address = QChatLinkAddressManager.getInstance().getAddress();
        if (address == null || !address.isValid()) {
            QChatSession session = QChatSession.getInstance();
            String appKey = session.getAppKey();
            requestAddressesAndConnect(appKey);

        } else {
            Logger.info("reconnect qchat link , address=" + address.toString());
            link.connect(address);
        }
    }

    /**
     * Returns true right away when it has to request addresses, since the connect then happens
     * later in the token callback. With a valid address, any old link is quit before a new
     * LinkClient is created, and the result is that link's connect result.
     */
    public synchronized boolean connect(String appKey) {
        WebLinkAddress address = QChatLinkAddressManager.getInstance().getAddress();
        if (address == null || !address.isValid()) {
            requestAddressesAndConnect(appKey);
            return true;
        } else {
            quitLink();

            LinkClient.Callback listener = createLinkListener();
            link = new LinkClient(listener, LinkClient.Type.QCHAT, "", appKey);
            Logger.info("connect qchat link , address=" + address.toString());
            return link.connect(address);
        }
    }

    public synchronized void pauseLink() {
        if (link != null) {
            link.pause();
        }
    }

    /**
     * Pauses before quitting and clears the field, so later calls see no link until connect
     * creates one.
     */
    public synchronized void quitLink() {
        pauseLink();
        if (link != null) {
            link.quit();
            link = null;
            Logger.info("quit qchat link");
        }
    }

    public synchronized void sendPacket(IpcMessage imMessage) {
        LinkClient target = findLinkForPacket(imMessage.getPacket());
        if (target != null) {
            target.send(imMessage);
        } else {
            Logger.warn("LM", "can not find link client to send");
        }
    }

    public void setAppForeground(boolean isForeground) {
        try {
            if (link != null) {
                link.setAppForeground(isForeground);
            }
        } catch (Throwable t) {
            Logger.error("LM", "setAppForeground error", t);
        }
    }

    private LinkClient.Callback createLinkListener() {
        return new LinkClient.Callback() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onError(int errorCode, Throwable e) {
                // The error code is passed on as a status. Code 2 also drops the cached addresses,
                // so the next getAddress returns null and connect requests new ones.
                if (listener != null) {
                    listener.onStatusChanged(errorCode);
                }

                if (errorCode == 2) {
                    QChatLinkAddressManager.getInstance().clearLbs(); // next time need reconnect
                }
            }

            @Override
            public void onPacketReceived(BaseResponse.RawResponse response) {
                if (listener != null) {
                    if (response != null && response.header != null) {
                        // Stamps each received header with elapsedRealtime, a monotonic clock,
                        // before handing the packet on.
                        response.header.setTimestamp(SystemClock.elapsedRealtime());
                    }
                    listener.onPacketReceived(response);
                }
            }

            @Override
            public void onNetworkLost() {
                // Cancels the LbsClient's pending work when the network goes away; the client
                // itself stays set.
                QChatLinkAddressManager.getInstance().stopLbsRequest();
            }
        };
    }

    private void requestAddressesAndConnect(String appKey) {
        if (listener != null) {
            // Status 1 is reported before the request. On 200, connect runs again; any other code
            // goes to onError and no link is created.
            listener.onStatusChanged(1);
        }
        QChatLinkAddressManager.getInstance().requestQChatToken(resCode -> {
            if (resCode == 200) {
                connect(appKey);
            } else {
                Logger.info("request qchat link ip addresses failed, resCode=" + resCode);
                if (listener != null) {
                    listener.onError(resCode);
                }
            }
        });
    }

    // 帧过滤
    private synchronized LinkClient findLinkForPacket(Packet packet) {
        // Only packets with cmd 24 and a subCmd other than 1, packets with cmd 25, or packets that
        // PacketFilter matches go to the link. Anything else returns null, and sendPacket logs and
        // drops it.
        if ((packet.getCmd() == 24 && packet.getSubCmd() != 1)
                || packet.getCmd() == 25 || PacketFilter.matches(packet)) {
            return link;
        }
        return null;
    }
}
