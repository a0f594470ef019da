package com.netease.nimlib.qchat.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.model.QChatMessageQuickCommentDetail;
import com.netease.nimlib.sdk.qchat.model.QChatQuickCommentDetail;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条消息的快捷评论详情。属性表 tag：1 服务器 ID，2 频道 ID，3 服务端消息 ID，4 评论总数，5 最后更新时间，
 * 6 按类型的评论详情（JSON 数组，每项见 {@link QuickComment#fromJson}）
 */
public class QChatMessageQuickCommentDetailImpl implements QChatMessageQuickCommentDetail {

    private long serverId;
    private long channelId;
    private long msgIdServer;
    private int totalCount;
    private long lastUpdateTime;
    private List<QChatQuickCommentDetail> details;

    public static QChatMessageQuickCommentDetailImpl fromProperty(Property property) {
        if (property == null) {
            return null;
        }
        QChatMessageQuickCommentDetailImpl detail = new QChatMessageQuickCommentDetailImpl();
        detail.serverId = property.getLong(1);
        detail.channelId = property.getLong(2);
        detail.msgIdServer = property.getLong(3);
        detail.totalCount = property.getInteger(4);
        detail.lastUpdateTime = property.getLong(5);
        detail.details = new ArrayList<>();
        String json = property.getString(6);
        if (json != null && !json.isEmpty()) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    detail.details.add(QuickComment.fromJson(array.getJSONObject(i)));
                }
            } catch (Exception e) {
                Logger.w("QChatMessageQuickCommentDetailImpl", "parse details failed: " + e);
            }
        }
        return detail;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public long getMsgIdServer() {
        return msgIdServer;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public List<QChatQuickCommentDetail> getDetails() {
        return details;
    }
}
