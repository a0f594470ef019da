/*
 * Mutable holder for a single anti-spam business id, applied to server, channel or member info.
 * The no-arg constructor leaves the id null, and toString prints the raw id, printing null when it
 * is unset.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * 服务器、频道、成员信息的反垃圾配置
 */
public class QChatAntiSpamConfig implements Serializable {

    private String antiSpamBusinessId;

    public QChatAntiSpamConfig() {
    }

    public String getAntiSpamBusinessId() {
        return antiSpamBusinessId;
    }

    public void setAntiSpamBusinessId(String antiSpamBusinessId) {
        this.antiSpamBusinessId = antiSpamBusinessId;
    }

    @Override
    public String toString() {
        return "QChatAntiSpamConfig{" +
                "antiSpamBusinessId=" + antiSpamBusinessId +
                '}';
    }
}
