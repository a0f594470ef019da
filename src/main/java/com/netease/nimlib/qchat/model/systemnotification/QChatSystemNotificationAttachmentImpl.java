package com.netease.nimlib.qchat.model.systemnotification;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteLevel;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatAutoUnmuteAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatManualUnmuteAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatMuteAttachment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 禁言类系统通知的附件：禁言、手动解除、自动解除共用一个实现，按附件 JSON 中的字段填充。
 * 附件带 "muteLevel" 或 "operateType" 时才是禁言类附件。
 */
public class QChatSystemNotificationAttachmentImpl implements QChatMuteAttachment, QChatManualUnmuteAttachment, QChatAutoUnmuteAttachment {

    private static final String TAG = "QChatSysNotifyAttach";

    private Long serverId;
    private Long channelId;
    private List<String> muteAccountIds;
    private List<String> releaseAccountIds;
    private String muteOperatorAccountId;
    private String releaseOperatorAccountId;
    private QChatMuteOperateType operateType;
    private QChatMuteLevel muteLevel;
    private Long duration;
    private Long beReleaseTime;
    private Long realReleaseTime;
    private String postscript;

    /**
     * 解析通知的附件，是禁言类附件时设为通知的 attachment
     */
    public static void parseQChatSystemNotificationAttachment(QChatSystemNotificationImpl notification) {
        if (notification == null || TextUtils.isEmpty(notification.getAttach())) {
            return;
        }
        try {
            JSONObject json = new JSONObject(notification.getAttach());
            if (!json.has("muteLevel") && !json.has("operateType")) {
                return;
            }
            QChatSystemNotificationAttachmentImpl a = new QChatSystemNotificationAttachmentImpl();
            a.serverId = json.has("serverId") ? json.optLong("serverId") : null;
            a.channelId = json.has("channelId") ? json.optLong("channelId") : null;
            a.muteAccountIds = toList(json.optJSONArray("muteAccountIds"));
            a.releaseAccountIds = toList(json.optJSONArray("releaseAccountIds"));
            a.muteOperatorAccountId = json.optString("muteOperatorAccountId", null);
            a.releaseOperatorAccountId = json.optString("releaseOperatorAccountId", null);
            a.operateType = QChatMuteOperateType.typeOfValue(json.optInt("operateType"));
            a.muteLevel = QChatMuteLevel.typeOfValue(json.optInt("muteLevel"));
            a.duration = json.has("duration") ? json.optLong("duration") : null;
            a.beReleaseTime = json.has("beReleaseTime") ? json.optLong("beReleaseTime") : null;
            a.realReleaseTime = json.has("realReleaseTime") ? json.optLong("realReleaseTime") : null;
            a.postscript = json.optString("postscript", null);
            notification.setAttachment(a);
        } catch (Exception e) {
            Logger.w(TAG, "parse attachment failed: " + e);
        }
    }

    private static List<String> toList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    @Override
    public Long getServerId() {
        return serverId;
    }

    @Override
    public Long getChannelId() {
        return channelId;
    }

    @Override
    public List<String> getMuteAccountIds() {
        return muteAccountIds;
    }

    @Override
    public List<String> getReleaseAccountIds() {
        return releaseAccountIds;
    }

    @Override
    public String getMuteOperatorAccountId() {
        return muteOperatorAccountId;
    }

    @Override
    public String getReleaseOperatorAccountId() {
        return releaseOperatorAccountId;
    }

    @Override
    public QChatMuteOperateType getOperateType() {
        return operateType;
    }

    @Override
    public QChatMuteLevel getMuteLevel() {
        return muteLevel;
    }

    @Override
    public Long getDuration() {
        return duration;
    }

    @Override
    public Long getBeReleaseTime() {
        return beReleaseTime;
    }

    @Override
    public Long getRealReleaseTime() {
        return realReleaseTime;
    }

    @Override
    public String getPostscript() {
        return postscript;
    }
}
