/*
 * Carries one mute state as three longs with plain setters, and the QChatMuteInfo getters return
 * them unchanged. Nothing here links beReleaseTime to duration or muteOperateTime.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.sdk.qchat.model.QChatMuteInfo;

public class MuteState implements QChatMuteInfo {

    /**
     * All three fields are primitive, so any field that is never set reads 0.
     */
    private long duration;
    private long beReleaseTime;
    private long muteOperateTime;

    @Override
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public long getBeReleaseTime() {
        return beReleaseTime;
    }

    public void setBeReleaseTime(long beReleaseTime) {
        this.beReleaseTime = beReleaseTime;
    }

    @Override
    public long getMuteOperateTime() {
        return muteOperateTime;
    }

    public void setMuteOperateTime(long muteOperateTime) {
        this.muteOperateTime = muteOperateTime;
    }
}
