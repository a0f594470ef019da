/*
 * Holds the signalling switches for offline and unread signals plus the signalling account id. The
 * two constructors start from different states: the no-argument one turns both switches on and
 * leaves selfUid null, and the three-argument one sets all three fields explicitly.
 */
package com.netease.nimlib.sdk.v2.avsignalling.config;

/**
 * 信令配置
 */
public class V2NIMSignallingConfig {

    /**
     * Both switches default to true, and selfUid stays null until setSelfUid is called.
     */
    public V2NIMSignallingConfig() {
        offlineEnabled = true;
        unreadEnabled = true;
    }

    /**
     * selfUid arrives as a primitive long and is autoboxed, so an instance built here never starts
     * with a null selfUid.
     */
    public V2NIMSignallingConfig(boolean offlineEnabled, boolean unreadEnabled, long selfUid) {
        this.offlineEnabled = offlineEnabled;
        this.unreadEnabled = unreadEnabled;
        this.selfUid = selfUid;
    }

    /**
     * 信令离线消息开关
     */
    private boolean offlineEnabled;

    /**
     * 信令未读消息开关
     */
    private boolean unreadEnabled;

    /**
     * 音视频信令账号
     */
    private Long selfUid;

    /**
     * 是否开启离线信令
     */
    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    /**
     * 设置是否开启离线信令
     */
    public void setOfflineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
    }

    /**
     * 是否开启未读信令
     */
    public boolean isUnreadEnabled() {
        return unreadEnabled;
    }

    /**
     * 设置是否开启未读信令
     */
    public void setUnreadEnabled(boolean unreadEnabled) {
        this.unreadEnabled = unreadEnabled;
    }

    /**
     * 获取音视频信令账号
     */
    public Long getSelfUid() {
        // May return null for an instance built with the no-argument constructor and never given
        // an id.
        return selfUid;
    }

    /**
     * 设置音视频信令账号
     */
    public void setSelfUid(Long selfUid) {
        this.selfUid = selfUid;
    }

    @Override
    public String toString() {
        return "V2NIMSignallingConfig{" +
                "offlineEnabled=" + offlineEnabled +
                ", unreadEnabled=" + unreadEnabled +
                ", selfUid=" + selfUid +
                '}';
    }
}
