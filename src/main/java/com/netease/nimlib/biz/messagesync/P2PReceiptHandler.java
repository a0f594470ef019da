/*
 * Records how far the peer has read in a P2P session from an online read-receipt notification, by
 * passing the account at tag 2 and the time at tag 7 to SessionCache.
 */
package com.netease.nimlib.biz.messagesync;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.message.P2PReceiptNotify;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.session.SessionCache;

/**
 * P2P 已读回执：在线收到的（{@link P2PReceiptNotify}）记为对方已读到的时间。
 * 登录同步的 4/14（SyncSessionTimestampResponse）是本账号各会话的已读时间（与超大群的 4/20 同形），由 SessionSyncHandler 处理。
 */
public class P2PReceiptHandler extends BaseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        // Failed responses are ignored, and a missing property or account string is skipped, so
        // the cache changes only when a peer id is present.
        if (!response.isHttpOk()) {
            return;
        }
        Property property = ((P2PReceiptNotify) response).getProperty();
        if (property != null && property.getString(2) != null) {
            SessionCache.getInstance().updatePeerReadTime(property.getString(2), property.getLong(7));
        }
    }
}
