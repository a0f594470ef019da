/*
 * A single class implements all five record-data interfaces, so parseRecordData can return one
 * object whatever kind of record the JSON describes. Each field is set only when its JSON key is
 * present and stays null otherwise. The inviteUsers array is turned into user entries by
 * parseInvitedUsers, which delegates each element to QChatInvitedUserInfoImpl.fromJson.
 */
package com.netease.nimlib.qchat.model;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.qchat.model.QChatInvitedUserInfo;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatApplyRecordData;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatBeInvitedRecordData;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatGenerateInviteCodeRecordData;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatInviteApplyRecordData;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatInviteRecordData;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatJoinByInviteCodeRecordData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QChatInviteRecordDataImpl implements QChatApplyRecordData, QChatBeInvitedRecordData, QChatGenerateInviteCodeRecordData, QChatInviteRecordData, QChatJoinByInviteCodeRecordData {

    // apply and invite records share one postscript field
    private String postscript;
    private String updatePostscript;
    private String updateAccid;
    private String inviteCode;
    /**
     * Boxed so that null can mean the inviteUserCount key was absent, as opposed to a count of 0.
     */
    private Integer invitedUserCount;
    private List<QChatInvitedUserInfo> invitedUsers;

    @Override
    public String getApplyPostscript() {
        return postscript;
    }

    @Override
    public String getInvitePostscript() {
        return postscript;
    }

    @Override
    public String getUpdatePostscript() {
        return updatePostscript;
    }

    @Override
    public String getUpdateAccid() {
        return updateAccid;
    }

    @Override
    public String getInviteCode() {
        return inviteCode;
    }

    @Override
    public Integer getInvitedUserCount() {
        return invitedUserCount;
    }

    @Override
    public List<QChatInvitedUserInfo> getInvitedUsers() {
        return invitedUsers;
    }

    /**
     * Returns null for null or empty rawData. If the text is not valid JSON, the constructor
     * throws before any field is set, and an instance with every field null is still returned. A
     * failure partway through keeps the fields already assigned.
     */
    public static QChatInviteApplyRecordData parseRecordData(QChatInviteApplyRecordImpl record) {
        String rawData = record.getRawData();
        if (TextUtils.isEmpty(rawData)) {
            return null;
        }
        QChatInviteRecordDataImpl dataInstance = new QChatInviteRecordDataImpl();
        try {
            JSONObject json = new JSONObject(rawData);
            if (json.has("applyMsg")) {
                dataInstance.postscript = json.optString("applyMsg");
            }
            // When both keys exist, inviteMsg wins because it is assigned second. For example
            // {"applyMsg":"a","inviteMsg":"b"} gives "b" from both postscript getters.
            if (json.has("inviteMsg")) {
                dataInstance.postscript = json.optString("inviteMsg");
            }
            if (json.has("updateMsg")) {
                dataInstance.updatePostscript = json.optString("updateMsg");
            }
            if (json.has("updateAccid")) {
                dataInstance.updateAccid = json.optString("updateAccid");
            }
            if (json.has("inviteCode")) {
                dataInstance.inviteCode = json.optString("inviteCode");
            }
            if (json.has("inviteUserCount")) {
                // optInt accepts 5 or "5" alike. A non-numeric value such as "many" gives 0
                // instead of throwing.
                dataInstance.invitedUserCount = json.optInt("inviteUserCount");
            }
            if (json.has("inviteUsers")) {
                // optJSONArray returns null when the value is not an array, and parseInvitedUsers
                // then returns null.
                dataInstance.invitedUsers = parseInvitedUsers(json.optJSONArray("inviteUsers"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataInstance;
    }

    /**
     * Returns null for a null array. If an element is not a JSONObject, the cast throws, the error
     * is logged and the list built so far is returned. For example [{...}, {...}, "x"] gives two
     * entries.
     */
    public static List<QChatInvitedUserInfo> parseInvitedUsers(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<QChatInvitedUserInfo> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                QChatInvitedUserInfo item = QChatInvitedUserInfoImpl.fromJson((JSONObject) jsonArray.get(i));
                list.add(item);
            }
        } catch (Exception e) {
            Logger.logException("parseInvitedUsersOfQChatInviteApplyRecordData error. ", e);
        }
        return list;
    }
}
