/*
 * Mutable holder of push settings: a no-detail flag, a no-disturb switch with start and stop times
 * kept as text, and a push message type. A new instance has both flags false and the other three
 * fields null until a setter runs.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

import java.io.Serializable;

/**
 * 推送免打扰配置
 */
public class QChatPushConfig implements Serializable {

    /**
     * 推送不显示详情
     */
    private boolean pushShowNoDetail;

    /**
     * 是否开启免打扰
     */
    private boolean noDisturbOpen;

    /**
     * 免打扰开始时间，如 "22:00"
     */
    private String startNoDisturbTime;

    /**
     * 免打扰结束时间，如 "07:00"
     */
    private String stopNoDisturbTime;

    /**
     * Stays null unless setPushMsgType is called.
     */
    private QChatPushMsgType pushMsgType;

    public QChatPushConfig() {
    }

    public boolean isPushShowNoDetail() {
        return pushShowNoDetail;
    }

    public void setPushShowNoDetail(boolean pushShowNoDetail) {
        this.pushShowNoDetail = pushShowNoDetail;
    }

    public boolean isNoDisturbOpen() {
        return noDisturbOpen;
    }

    public void setNoDisturbOpen(boolean noDisturbOpen) {
        this.noDisturbOpen = noDisturbOpen;
    }

    public String getStartNoDisturbTime() {
        return startNoDisturbTime;
    }

    /**
     * Stores the text as given; neither this setter nor setStopNoDisturbTime checks its format or
     * that it differs from the stop time.
     */
    public void setStartNoDisturbTime(String startNoDisturbTime) {
        this.startNoDisturbTime = startNoDisturbTime;
    }

    public String getStopNoDisturbTime() {
        return stopNoDisturbTime;
    }

    public void setStopNoDisturbTime(String stopNoDisturbTime) {
        this.stopNoDisturbTime = stopNoDisturbTime;
    }

    public QChatPushMsgType getPushMsgType() {
        return pushMsgType;
    }

    public void setPushMsgType(QChatPushMsgType pushMsgType) {
        this.pushMsgType = pushMsgType;
    }

    @Override
    public String toString() {
        // Unset fields print as null, e.g. a fresh instance gives startNoDisturbTime=null and
        // pushMsgType=null.
        return "QChatPushConfig{" +
                "pushShowNoDetail=" + pushShowNoDetail +
                ", noDisturbOpen=" + noDisturbOpen +
                ", startNoDisturbTime=" + startNoDisturbTime +
                ", stopNoDisturbTime=" + stopNoDisturbTime +
                ", pushMsgType=" + pushMsgType +
                '}';
    }
}
