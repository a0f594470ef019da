/*
 * Holds one channel record and builds it either from a binary packet property keyed by integer
 * tags or from a JSON object whose keys are those same tags written as strings. fromPacket reads
 * tags 1, 2 and 4 to 16. Tag 8 is a validity flag that counts as valid when absent, and tags 13 to
 * 16 are left at their defaults unless present. fromJson reads the same tags, each in its own try
 * block, so a malformed value leaves only that field at its default and parsing goes on. Name,
 * topic, custom, type, validity and view mode can be changed afterwards through setters.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelSyncMode;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelType;
import com.netease.nimlib.sdk.qchat.enums.QChatVisitorMode;
import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import org.json.JSONObject;

public class QChatChannelImpl implements QChatChannel {

    private long channelId;
    private long serverId;
    private String name;
    private String topic;
    private String custom;
    /**
     * Kept as the raw protocol int rather than the enum, so fromPacket and fromJson can store
     * whatever number arrives. getType converts it back on every call.
     */
    private int type = QChatChannelType.MessageChannel.getValue();
    private boolean valid;
    private long createTime;
    private long updateTime;
    private String owner;
    private QChatChannelMode viewMode;
    /**
     * Boxed so that null can mean the tag was absent. The same holds for reorderWeight.
     */
    private Long categoryId;
    private QChatChannelSyncMode syncMode;
    private Long reorderWeight;
    /**
     * Stays FOLLOW unless tag 16 is present in the packet or JSON.
     */
    private QChatVisitorMode visitorMode = QChatVisitorMode.FOLLOW;

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getTopic() {
        return topic;
    }

    @Override
    public void setTopic(String topic) {
        this.topic = topic;
    }

    @Override
    public String getCustom() {
        return custom;
    }

    @Override
    public void setCustom(String custom) {
        this.custom = custom;
    }

    @Override
    public QChatChannelType getType() {
        return QChatChannelType.typeOfValue(type);
    }

    @Override
    public void setType(QChatChannelType type) {
        // A null type is ignored, so the previously stored value, initially the message channel
        // value, is kept.
        if (type == null) {
            return;
        }
        this.type = type.getValue();
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public QChatChannelMode getViewMode() {
        return viewMode;
    }

    @Override
    public void setViewMode(QChatChannelMode viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public Long getCategoryId() {
        return categoryId;
    }

    @Override
    public QChatChannelSyncMode getSyncMode() {
        return syncMode;
    }

    @Override
    public Long getReorderWeight() {
        return reorderWeight;
    }

    @Override
    public QChatVisitorMode getVisitorMode() {
        return visitorMode;
    }

    /**
     * Returns null for a null reader. Tags 1 to 7 and 9 to 12 are read without a presence check,
     * so their values depend on what Property returns for a missing tag.
     */
    public static QChatChannelImpl fromPacket(Property reader) {
        if (reader == null) {
            return null;
        }

        QChatChannelImpl data = new QChatChannelImpl();

        data.channelId = reader.getLong(1);
        data.serverId = reader.getLong(2);
        data.name = reader.getString(4);
        data.topic = reader.getString(5);
        data.custom = reader.getString(6);
        data.type = reader.getInteger(7);
        // a missing flag means the channel is valid
        if (reader.has(8)) {
            data.valid = reader.getInteger(8) != 0;
        } else {
            data.valid = true;
        }
        data.createTime = reader.getLong(9);
        data.updateTime = reader.getLong(10);
        data.owner = reader.getString(11);
        data.viewMode = QChatChannelMode.typeOfValue(reader.getInteger(12));
        // Tags 13 to 16 are optional. When one is absent its field keeps the class default: null
        // for categoryId, syncMode and reorderWeight, and FOLLOW for visitorMode.
        if (reader.has(13)) {
            data.categoryId = reader.getLong(13);
        }
        if (reader.has(14)) {
            data.syncMode = QChatChannelSyncMode.typeOfValue(reader.getInteger(14));
        }
        if (reader.has(15)) {
            data.reorderWeight = reader.getLong(15);
        }
        if (reader.has(16)) {
            data.visitorMode = QChatVisitorMode.typeOfValue(reader.getInteger(16));
        }

        return data;
    }

    /**
     * Every value is read with optString and parsed from its string form, so numbers sent as JSON
     * numbers or as quoted strings both work. A missing key gives an empty string, and the isEmpty
     * check then skips it.
     */
    public static QChatChannel fromJson(JSONObject json) {
        QChatChannelImpl data = new QChatChannelImpl();

        try {
            // For example {"1":"42"} gives channelId 42, while {"1":"abc"} throws
            // NumberFormatException inside the try, and channelId stays 0.
            String channelId = json.optString(String.valueOf(1));
            if (!TextUtils.isEmpty(channelId)) {
                data.channelId = Long.parseLong(channelId);
            }
        } catch (Exception ignore) {

        }

        try {
            String serverId = json.optString(String.valueOf(2));
            if (!TextUtils.isEmpty(serverId)) {
                data.serverId = Long.parseLong(serverId);
            }
        } catch (Exception ignore) {

        }

        try {
            // optString yields an empty string, not null, for a missing key, so name, topic,
            // custom and owner are never null after this method.
            data.name = json.optString(String.valueOf(4));
        } catch (Exception ignore) {

        }

        try {
            data.topic = json.optString(String.valueOf(5));
        } catch (Exception ignore) {

        }

        try {
            data.custom = json.optString(String.valueOf(6));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String type = json.optString(String.valueOf(7));
            if (!TextUtils.isEmpty(type)) {
                data.type = Integer.parseInt(type);
            }
        } catch (Exception ignore) {

        }

        // Mirrors fromPacket: a missing or empty tag 8 means valid. "0" gives false, and any other
        // integer gives true. A non-numeric value such as "x" throws before either assignment,
        // leaving valid at its default false.
        try {
            String valid = json.optString(String.valueOf(8));
            if (!TextUtils.isEmpty(valid)) {
                data.valid = Integer.parseInt(valid) != 0;
            } else {
                data.valid = true;
            }
        } catch (Exception ignore) {

        }

        try {
            String createTime = json.optString(String.valueOf(9));
            if (!TextUtils.isEmpty(createTime)) {
                data.createTime = Long.parseLong(createTime);
            }
        } catch (Exception ignore) {

        }

        try {
            String updateTime = json.optString(String.valueOf(10));
            if (!TextUtils.isEmpty(updateTime)) {
                data.updateTime = Long.parseLong(updateTime);
            }
        } catch (Exception ignore) {

        }

        try {
            data.owner = json.optString(String.valueOf(11));
        } catch (Exception ignore) {

        }

        try {
            String viewMode = json.optString(String.valueOf(12));
            if (!TextUtils.isEmpty(viewMode)) {
                data.viewMode = QChatChannelMode.typeOfValue(Integer.parseInt(viewMode));
            }
        } catch (Exception ignore) {

        }
        try {
            String categoryId = json.optString(String.valueOf(13));
            if (!TextUtils.isEmpty(categoryId)) {
                data.categoryId = Long.parseLong(categoryId);
            }
        } catch (Exception ignore) {

        }
        try {
            String syncMode = json.optString(String.valueOf(14));
            if (!TextUtils.isEmpty(syncMode)) {
                data.syncMode = QChatChannelSyncMode.typeOfValue(Integer.parseInt(syncMode));
            }
        } catch (Exception ignore) {

        }
        // Unlike the other fields, this uses getString, which throws when key 15 is missing. The
        // catch then leaves reorderWeight null, the same outcome as an absent tag in fromPacket.
        try {
            data.reorderWeight = Long.parseLong(json.getString(String.valueOf(15)));
        } catch (Exception ignore) {

        }

        try {
            String visitorMode = json.optString(String.valueOf(16));
            if (!TextUtils.isEmpty(visitorMode)) {
                data.visitorMode = QChatVisitorMode.typeOfValue(Integer.parseInt(visitorMode));
            }
        } catch (Exception ignore) {

        }

        return data;
    }

    @Override
    public String toString() {

        // In debug mode every field is printed. Otherwise only the two ids appear, keeping name,
        // topic, custom and owner out of logs.
        if (Logger.isDebugMode()) {
            return "QChatChannel{" +
                    "channelId=" + channelId +
                    ", serverId=" + serverId +
                    ", name='" + name + '\'' +
                    ", topic='" + topic + '\'' +
                    ", custom='" + custom + '\'' +
                    ", type=" + type +
                    ", validFlag=" + valid +
                    ", createTime=" + createTime +
                    ", updateTime=" + updateTime +
                    ", owner='" + owner + '\'' +
                    ", viewMode=" + viewMode +
                    ", categoryId=" + categoryId +
                    ", syncMode=" + syncMode +
                    ", reorderWeight=" + reorderWeight +
                    ", visitorMode=" + visitorMode +
                    '}';
        }

        return "QChatChannel{" +
                "channelId=" + channelId +
                ", serverId=" + serverId +
                '}';
    }
}
