/*
 * Holds one mute-history record as a mutable bean. The public setters fill each field, and the
 * overridden getters expose the values through QChatMuteHistoryInfo. No field is validated or
 * derived, so each getter returns exactly what its setter stored. Serial and cancelMuteAccountId
 * have no interface counterpart, so callers reach them only through this concrete type. Primitive
 * fields read 0 until they are set, while the boxed Long fields read null.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatMuteLevel;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType;
import com.netease.nimlib.sdk.qchat.model.QChatMuteHistoryInfo;

/**
 * 禁言历史
 */
public class MuteHistoryInfoImpl implements QChatMuteHistoryInfo {
    private long serverId;
    /**
     * Boxed, so a record can carry null here; serverId is primitive and reads 0 instead when it is
     * never set.
     */
    private Long channelId;
    private QChatMuteOperateType operateType;
    private QChatMuteLevel muteLevel;
    private String accountId;
    private String muteOperatorAccountId;
    private String releaseOperatorAccountId;
    private long duration;
    private long beReleaseTime;
    /**
     * Boxed, unlike beReleaseTime, so it stays null until setRealReleaseTime is called, whereas an
     * unset beReleaseTime reads 0.
     */
    private Long realReleaseTime;
    private long createTime;
    private String postscript;

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public Long getChannelId() {
        return channelId;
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
    public String getAccountId() {
        return accountId;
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
    public long getDuration() {
        return duration;
    }

    @Override
    public long getBeReleaseTime() {
        return beReleaseTime;
    }

    @Override
    public Long getRealReleaseTime() {
        return realReleaseTime;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getPostscript() {
        return postscript;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public void setOperateType(QChatMuteOperateType operateType) {
        this.operateType = operateType;
    }

    public void setMuteLevel(QChatMuteLevel muteLevel) {
        this.muteLevel = muteLevel;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setMuteOperatorAccountId(String muteOperatorAccountId) {
        this.muteOperatorAccountId = muteOperatorAccountId;
    }

    public void setReleaseOperatorAccountId(String releaseOperatorAccountId) {
        this.releaseOperatorAccountId = releaseOperatorAccountId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setBeReleaseTime(long beReleaseTime) {
        this.beReleaseTime = beReleaseTime;
    }

    public void setRealReleaseTime(Long realReleaseTime) {
        this.realReleaseTime = realReleaseTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    /**
     * 记录的序号（tag 11）
     */
    private Long serial;

    /**
     * 解除禁言的记录 ID（tag 12）
     */
    private long cancelMuteAccountId;

    /**
     * Not an interface method, so it is reachable only through a MuteHistoryInfoImpl reference; it
     * returns null if setSerial was never called.
     */
    public Long getSerial() {
        return serial;
    }

    public void setSerial(Long serial) {
        this.serial = serial;
    }

    /**
     * Primitive, so it returns 0 rather than null when setCancelMuteAccountId was never called.
     */
    public long getCancelMuteAccountId() {
        return cancelMuteAccountId;
    }

    public void setCancelMuteAccountId(long cancelMuteAccountId) {
        this.cancelMuteAccountId = cancelMuteAccountId;
    }
}
