/*
 * Wraps one QChatLinkManager, created in the constructor, and relays its events to the Callback
 * given there. Status changes go to onLinkChange, received packets go to onResponse, and error
 * codes go to onConnectionBroken. When the status reaches 2, the manager's last address is
 * recorded in LinkTracker before the callback is told. connect or start opens the link, and send,
 * reconnect and setForeground pass straight to the manager. close quits the link and then stops
 * and clears LinkTracker's trace.
 */
package com.netease.nimlib.qchat.link;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.ipc.model.IpcMessage;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.qchat.QChatSession;

/**
 * 圈组独立长连接：持有 {@link QChatLinkManager}，把它的连接状态、收到的数据包和取地址失败转给圈组 core。
 */
public class LinkConnection {

    public interface Callback {
        /**
         * 连接状态变化：0 断开，2 已连接
         */
        void onLinkChange(int newState);

        void onResponse(BaseResponse.RawResponse response);

        /**
         * 取长连接地址失败，resCode 为失败的结果码
         */
        void onConnectionBroken(int resCode);
    }

    private final Callback callback;

    private final QChatLinkManager linkManager;

    public LinkConnection(final Callback callback) {
        this.callback = callback;
        // The anonymous listener calls the callback directly. A null callback would therefore
        // throw NullPointerException on the first link event.
        this.linkManager = new QChatLinkManager(new QChatLinkManager.LinkListener() {
            @Override
            public void onStatusChanged(int status) {
                // Status 2 is the connected state in the Callback contract. The address is
                // recorded before notifying, so LinkTracker.getLinkAddress already returns the new
                // address while onLinkChange(2) runs.
                if (status == 2) {
                    LinkTracker.getInstance().setLinkAddress(QChatLinkAddressManager.getInstance().getLastAddress());
                }
                callback.onLinkChange(status);
            }

            @Override
            public void onPacketReceived(BaseResponse.RawResponse response) {
                callback.onResponse(response);
            }

            @Override
            public void onError(int errCode) {
                callback.onConnectionBroken(errCode);
            }
        });
    }

    public void connect(String appKey) {
        // A false return is only logged. This method itself reports nothing to the callback for
        // the failed attempt.
        if (!linkManager.connect(appKey)) {
            Logger.info("connect qchat link failed, appKey=" + appKey);
        }
    }

    /**
     * 用会话中的 appKey 重新建立连接
     */
    public void start() {
        // The appKey is read from QChatSession at call time, so it uses whatever key the session
        // holds at that moment.
        connect(QChatSession.getInstance().getAppKey());
    }

    public void reconnect() {
        linkManager.reconnect();
    }

    public void send(IpcMessage message) {
        linkManager.sendPacket(message);
    }

    public void close() {
        // The link is quit first. Then stop ends the trace on the recorded address and forgets it,
        // and clearTrace leaves the address null as well.
        linkManager.quitLink();
        LinkTracker.getInstance().stop();
        LinkTracker.getInstance().clearTrace();
    }

    public void setForeground(boolean foreground) {
        linkManager.setAppForeground(foreground);
    }
}
