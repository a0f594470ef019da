/*
 * Parameter object for a server-wide mute or unmute of a list of accounts. The server id,
 * operation type, account list and duration are final and fixed by a constructor. Only the
 * optional postscript and notify scope can be set later. isValid checks the four required fields
 * before the request is used.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteNotifyScope;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType;

import java.util.List;

/**
 * <p>
 * 全服禁言参数
 * </p>
 */
public class QChatServerMuteParam {

    /**
     * Tag under which isValid logs the first failing field.
     */
    private static final String TAG = "QChatServerMuteParam";

    /**
     * 圈组ID
     */
    private final long serverId;

    /**
     * 禁言操作类型，不能为空
     */
    private final QChatMuteOperateType operateType;

    /**
     * 禁言账号 Id，不能为空
     */
    private final List<String> muteAccountIds;

    /**
     * 禁言时长，不能为空
     */
    private final long duration;

    /**
     * 操作备注
     */
    private String postscript;

    /**
     * 操作的通知类型
     */
    private QChatMuteNotifyScope notifyType;

    /**
     * The private constructor fixes every required field at a value that isValid rejects. Since
     * these fields are final, such an instance can never become valid.
     */
    private QChatServerMuteParam(){
        this.serverId = 0;
        this.operateType = null;
        this.muteAccountIds = null;
        this.duration = 0;
    }

    /**
     * 全服禁言参数构造函数
     *
     * @param serverId 入参：圈组ID
     * @param operateType 入参：禁言操作类型
     * @param muteAccountIds 入参：禁言账号 Id
     * @param duration 入参：禁言时长
     */
    public QChatServerMuteParam(long serverId, QChatMuteOperateType operateType, List<String> muteAccountIds, long duration){
        // Values are stored unchecked. The account list reference is kept as given, so later
        // changes to the caller's list still reach getMuteAccountIds and isValid.
        this.serverId = serverId;
        this.operateType = operateType;
        this.muteAccountIds = muteAccountIds;
        this.duration = duration;
    }

    /**
     * 全服禁言参数构造函数
     *
     * @param serverId 入参：圈组ID
     * @param operateType 入参：禁言操作类型
     * @param muteAccountIds 入参：禁言账号 Id
     * @param duration 入参：禁言时长
     * @param postscript 入参：操作备注
     * @param notifyType 入参：操作通知类型
     */
    public QChatServerMuteParam(long serverId, QChatMuteOperateType operateType, List<String> muteAccountIds, long duration, String postscript, QChatMuteNotifyScope notifyType){
        // Adds the optional postscript and notify scope. Either may be null.
        this.serverId = serverId;
        this.operateType = operateType;
        this.muteAccountIds = muteAccountIds;
        this.duration = duration;
        this.postscript = postscript;
        this.notifyType = notifyType;
    }

    public long getServerId() {
        return serverId;
    }

    public QChatMuteOperateType getOperateType() {
        return operateType;
    }

    public List<String> getMuteAccountIds() {
        return muteAccountIds;
    }

    public long getDuration() {
        return duration;
    }

    public String getPostscript() {
        return postscript;
    }

    /**
     * Postscript and notifyType are the only mutable fields, and neither is checked by isValid.
     */
    public void setPostscript(String value) {
        this.postscript = value;
    }

    public QChatMuteNotifyScope getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(QChatMuteNotifyScope value) {
        this.notifyType = value;
    }

    /**
     * Checks serverId, operateType, muteAccountIds and duration in that order, logging and
     * returning false at the first failure. For example, a null account list with duration 0 logs
     * only "muteAccountIds is invalid".
     */
    public boolean isValid() {
        if (this.serverId <= 0) {
            Logger.log(TAG, "serverId is invalid");
            return false;
        }
        if (this.operateType == null) {
            Logger.log(TAG, "operateType is invalid");
            return false;
        }
        if (this.muteAccountIds == null || this.muteAccountIds.isEmpty()) {
            Logger.log(TAG, "muteAccountIds is invalid");
            return false;
        }
        if (this.duration <= 0) {
            Logger.log(TAG, "duration is invalid");
            return false;
        }
        return true;
    }
}
