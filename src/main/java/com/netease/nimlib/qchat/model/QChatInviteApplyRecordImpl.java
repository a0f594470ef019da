/*
 * Holds one invite or apply history record. fromPacket copies each of tags 1 to 10 only when
 * present, leaving 0 or null otherwise. It then turns the raw JSON text from tag 9 into a typed
 * data object through QChatInviteRecordDataImpl.parseRecordData. The record itself is passed to
 * that parser, so rawData must already be set when it is called.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.enums.QChatInviteApplyRecordStatus;
import com.netease.nimlib.sdk.qchat.enums.QChatInviteApplyRecordType;
import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyRecord;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatInviteApplyRecordData;

public class QChatInviteApplyRecordImpl implements QChatInviteApplyRecord {

    private String accid;

    private QChatInviteApplyRecordType type;

    private long serverId;

    private QChatInviteApplyRecordStatus status;

    private long requestId;

    private long createTime;

    private long updateTime;

    private long expireTime;

    private QChatInviteApplyRecordData data;

    /**
     * Unparsed JSON text from tag 9. Its getter is not part of the interface and exists for
     * parseRecordData. Only the parsed data is exposed through getData.
     */
    private String rawData;

    private long recordId;

    @Override
    public String getAccid() {
        return accid;
    }

    @Override
    public QChatInviteApplyRecordType getType() {
        return type;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public QChatInviteApplyRecordStatus getStatus() {
        return status;
    }

    @Override
    public long getRequestId() {
        return requestId;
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
    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public QChatInviteApplyRecordData getData() {
        return data;
    }

    public String getRawData() {
        return rawData;
    }

    @Override
    public long getRecordId() {
        return recordId;
    }

    /**
     * Each tag is optional. Absent enum tags leave type or status null, and absent numeric tags
     * leave 0.
     */
    public static QChatInviteApplyRecordImpl fromPacket(Property packet) {
        QChatInviteApplyRecordImpl data = new QChatInviteApplyRecordImpl();

        if (packet.has(1)) {
            data.accid = packet.getString(1);
        }

        if (packet.has(2)) {
            data.type = QChatInviteApplyRecordType.typeOfValue(packet.getInteger(2));
        }

        if (packet.has(3)) {
            data.serverId = packet.getLong(3);
        }

        if (packet.has(4)) {
            data.status = QChatInviteApplyRecordStatus.typeOfValue(packet.getInteger(4));
        }

        if (packet.has(5)) {
            data.requestId = packet.getLong(5);
        }

        if (packet.has(6)) {
            data.createTime = packet.getLong(6);
        }

        if (packet.has(7)) {
            data.updateTime = packet.getLong(7);
        }

        if (packet.has(8)) {
            data.expireTime = packet.getLong(8);
        }

        if (packet.has(9)) {
            data.rawData = packet.getString(9);
        }

        if (packet.has(10)) {
            data.recordId = packet.getLong(10);
        }

        // Must come after tag 9 is read, because parseRecordData takes rawData from this record.
        // An absent or empty rawData makes data null.
        data.data = QChatInviteRecordDataImpl.parseRecordData(data);

        return data;
    }

    @Override
    public String toString() {
        // Prints the parsed data object rather than rawData. The label used is
        // QChatInviteApplyHistoryRecord.
        return "QChatInviteApplyHistoryRecord{" +
                "accid='" + accid + '\'' +
                ", type=" + type +
                ", serverId=" + serverId +
                ", status=" + status +
                ", requestId=" + requestId +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", expireTime=" + expireTime +
                ", data='" + data + '\'' +
                ", recordId=" + recordId +
                '}';
    }
}
