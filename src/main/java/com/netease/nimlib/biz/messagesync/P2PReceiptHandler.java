package com.netease.nimlib.biz.messagesync;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.message.P2PReceiptNotify;
import com.netease.nimlib.biz.response.sync.SyncSessionTimestampResponse;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.session.SessionCache;

import java.util.Map;

/**
 * P2P 已读回执：在线收到的（{@link P2PReceiptNotify}）与登录同步的（{@link SyncSessionTimestampResponse}，
 * 同步类型 MSG_READ，对方帐号 -> 已读时间）都记为对方已读到的时间
 */
public class P2PReceiptHandler extends BaseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            return;
        }
        if (response instanceof SyncSessionTimestampResponse) {
            Map<String, Long> readTimes = ((SyncSessionTimestampResponse) response).getSessionTimestamps();
            if (readTimes != null) {
                for (Map.Entry<String, Long> entry : readTimes.entrySet()) {
                    SessionCache.getInstance().updatePeerReadTime(entry.getKey(), entry.getValue());
                }
            }
            return;
        }
        Property property = ((P2PReceiptNotify) response).getProperty();
        if (property != null && property.getString(2) != null) {
            SessionCache.getInstance().updatePeerReadTime(property.getString(2), property.getLong(7));
        }
    }
}
