/*
 * Parameter object for muting or unmuting accounts in one channel of a server. A caller builds it
 * with either constructor, can change any field through setters, and then calls isValid to check
 * the required fields before the request is used. Postscript and notifyType are optional and stay
 * null under the shorter constructor.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteNotifyScope;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType;

import java.util.List;

/**
 * <p>
 * 频道禁言参数
 * </p>
 */
public class QChatChannelMuteParam {

    /**
     * Tag under which isValid logs the name of the first field that fails.
     */
    private static final String TAG = "QChatChannelMuteParam";

    /**
     * 圈组ID
     */
    private long serverId;

    /**
     * 频道ID
     */
    private long channelId;

    /**
     * 禁言操作类型，不能为空
     */
    private QChatMuteOperateType operateType;

    /**
     * 禁言账号 ID，不能为空
     */
    private List<String> muteAccountIds;

    /**
     * 禁言时长，不能为空
     */
    private long duration;

    /**
     * 操作备注
     */
    private String postscript;

    /**
     * 操作的通知类型
     */
    private QChatMuteNotifyScope notifyType;

    /**
     * The private no-argument constructor can only be reached from inside this class. It leaves
     * every required field at a value that isValid rejects, so an instance built this way fails
     * validation until setters fill it in.
     */
    private QChatChannelMuteParam(){
        this.serverId = 0;
        this.channelId = 0;
        this.operateType = null;
        this.muteAccountIds = null;
        this.duration = 0;
    }

    /**
     * 频道禁言参数构造函数
     *
     * @param serverId 入参：圈组ID
     * @param channelId 入参：频道ID
     * @param operateType 入参：禁言操作类型
     * @param muteAccountIds 入参：禁言账号 ID
     * @param duration 入参：禁言时长
     */
    public QChatChannelMuteParam(long serverId, long channelId, QChatMuteOperateType operateType, List<String> muteAccountIds, long duration){
        // Fields are assigned as given with no checks. The list reference itself is kept, so later
        // changes to the caller's list show through getMuteAccountIds and isValid.
        this.serverId = serverId;
        this.channelId = channelId;
        this.operateType = operateType;
        this.muteAccountIds = muteAccountIds;
        this.duration = duration;
    }

    /**
     * 频道禁言参数构造函数
     *
     * @param serverId 入参：圈组ID
     * @param channelId 入参：频道ID
     * @param operateType 入参：禁言操作类型
     * @param muteAccountIds 入参：禁言账号 ID
     * @param duration 入参：禁言时长
     * @param postscript 入参：操作备注
     * @param notifyType 入参：操作的通知类型
     */
    public QChatChannelMuteParam(long serverId, long channelId, QChatMuteOperateType operateType, List<String> muteAccountIds, long duration, String postscript, QChatMuteNotifyScope notifyType){
        // Same assignments as the shorter constructor, plus the two optional fields. Either of
        // them may be null.
        this.serverId = serverId;
        this.channelId = channelId;
        this.operateType = operateType;
        this.muteAccountIds = muteAccountIds;
        this.duration = duration;
        this.postscript = postscript;
        this.notifyType = notifyType;
    }

    public long getServerId() {
        return serverId;
    }

    /**
     * Setters take effect at once and are not checked, so isValid must run after the last change
     * to see the final values.
     */
    public void setServerId(long value) {
        this.serverId = value;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long value) {
        this.channelId = value;
    }

    public QChatMuteOperateType getOperateType() {
        return operateType;
    }

    public void setOperateType(QChatMuteOperateType value) {
        this.operateType = value;
    }

    public List<String> getMuteAccountIds() {
        return muteAccountIds;
    }

    /**
     * Replaces the list reference without copying it. Passing null or an empty list makes isValid
     * fail.
     */
    public void setMuteAccountIds(List<String> value) {
        this.muteAccountIds = value;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long value) {
        this.duration = value;
    }

    public String getPostscript() {
        return postscript;
    }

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
     * Runs the checks in a fixed order and stops at the first failure, logging that field's name
     * and returning false. For example, serverId 5 with channelId 0 logs "channelId is invalid"
     * and never looks at operateType. Zero counts as invalid for the ids and for duration.
     * Postscript and notifyType are never checked.
     */
    public boolean isValid() {
        if (this.serverId <= 0) {
            Logger.log(TAG, "serverId is invalid");
            return false;
        }
        if (this.channelId <= 0) {
            Logger.log(TAG, "channelId is invalid");
            return false;
        }
        if (this.operateType == null) {
            Logger.log(TAG, "operateType is invalid");
            return false;
        }
        // The null test comes first, so isEmpty is only called on a non-null list.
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
