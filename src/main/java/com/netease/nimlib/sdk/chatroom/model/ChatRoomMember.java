/*
 * Mutable bean describing one chat room member: room and account, type and level as raw ints, nick
 * and avatar, an extension string, online, blacklist and mute flags, and the enter time. It has
 * only the default constructor and plain setters. Each field therefore stays at its Java default
 * (null, 0 or false) until something sets it.
 */
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

/**
 * 聊天室成员（旧版接口）
 */
public class ChatRoomMember implements Serializable {

    private String roomId;

    private String account;

    /**
     * Raw int; this class does no mapping to named member types.
     */
    private int memberType;

    /**
     * Also a raw int with no range check, so any value passed to setMemberLevel is kept.
     */
    private int memberLevel;

    private String nick;

    private String avatar;

    private String extension;

    /**
     * False until set, so a member built without setOnline(true) reads as offline.
     */
    private boolean online;

    /**
     * False until set, like the other flags.
     */
    private boolean inBlackList;

    private boolean muted;

    /**
     * Zero until setEnterTime is called.
     */
    private long enterTime;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isInBlackList() {
        return inBlackList;
    }

    public void setInBlackList(boolean inBlackList) {
        this.inBlackList = inBlackList;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }
}
