/*
 * Immutable set of audio-video channel parameters, fixed in the constructor and read through
 * getters.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * 音视频频道的参数
 */
public class QChatRTCChannelInfo implements Serializable {

    /**
     * 人数上限，为空表示未设置
     */
    private final Integer limit;

    /**
     * 音频参数（JSON）
     */
    private final String audio;

    /**
     * 视频参数（JSON）
     */
    private final String video;

    /**
     * No checks: a null or negative limit, or null audio or video text, is stored as given.
     */
    public QChatRTCChannelInfo(Integer limit, String audio, String video) {
        this.limit = limit;
        this.audio = audio;
        this.video = video;
    }

    public Integer getLimit() {
        return limit;
    }

    public String getAudio() {
        return audio;
    }

    public String getVideo() {
        return video;
    }

    @Override
    public String toString() {
        // A null limit prints as limit=null, which tells it apart from limit=0.
        return "QChatRTCChannelInfo{" +
                "limit=" + limit +
                ", audio=" + audio +
                ", video=" + video +
                '}';
    }
}
