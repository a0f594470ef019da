/*
 * One entry of the inviteUsers array. fromJson copies only the keys that are present, leaving the
 * rest null, and stores updateMsg under updatePostscript.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatInviteApplyRecordStatus;
import com.netease.nimlib.sdk.qchat.model.QChatInvitedUserInfo;

import org.json.JSONObject;

public class QChatInvitedUserInfoImpl implements QChatInvitedUserInfo {

    private String accid;
    private QChatInviteApplyRecordStatus status;
    private String updatePostscript;
    /**
     * Boxed so that null can mean the updateTime key was absent.
     */
    private Long updateTime;

    @Override
    public String getAccid() {
        return accid;
    }

    @Override
    public QChatInviteApplyRecordStatus getStatus() {
        return status;
    }

    @Override
    public String getUpdatePostscript() {
        return updatePostscript;
    }

    @Override
    public Long getUpdateTime() {
        return updateTime;
    }

    /**
     * Returns null for null JSON, which happens only when a caller passes null directly.
     */
    public static QChatInvitedUserInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        QChatInvitedUserInfoImpl data = new QChatInvitedUserInfoImpl();
        try {
            if (json.has("accid")) {
                data.accid = json.optString("accid");
            }
            if (json.has("status")) {
                // optInt gives 0 for a non-numeric status, so the enum is looked up with 0 in that
                // case.
                data.status = QChatInviteApplyRecordStatus.typeOfValue(json.optInt("status"));
            }
            if (json.has("updateMsg")) {
                data.updatePostscript = json.optString("updateMsg");
            }
            if (json.has("updateTime")) {
                // optLong accepts a number or a numeric string. Anything else gives 0, not null.
                data.updateTime = json.optLong("updateTime");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }
}
