/*
 * Holds the current user's invite and apply records as one list, with no paging values. The list
 * reference is stored and returned unchanged, and toString relies on the records' own toString.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyRecord;

import java.io.Serializable;
import java.util.List;

/**
 * 自己的邀请申请记录
 */
public class QChatGetInviteApplyRecordOfSelfResult implements Serializable {

    private final List<QChatInviteApplyRecord> records;

    public QChatGetInviteApplyRecordOfSelfResult(List<QChatInviteApplyRecord> records) {
        this.records = records;
    }

    public List<QChatInviteApplyRecord> getRecords() {
        return records;
    }

    @Override
    public String toString() {
        return "QChatGetInviteApplyRecordOfSelfResult{" +
                "records=" + records +
                '}';
    }
}
