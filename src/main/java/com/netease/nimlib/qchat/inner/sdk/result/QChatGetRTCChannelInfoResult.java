/*
 * Result wrapper for one audio-video channel's settings, set once in the constructor. Because the
 * class is Serializable, serializing it succeeds only if a non-null QChatRTCChannelInfo is
 * serializable too.
 */
package com.netease.nimlib.qchat.inner.sdk.result;

import com.netease.nimlib.sdk.qchat.model.QChatRTCChannelInfo;

import java.io.Serializable;

/**
 * 查询音视频频道参数的结果
 */
public class QChatGetRTCChannelInfoResult implements Serializable {

    private final QChatRTCChannelInfo channelInfo;

    public QChatGetRTCChannelInfoResult(QChatRTCChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public QChatRTCChannelInfo getChannelInfo() {
        return channelInfo;
    }

    @Override
    public String toString() {
        return "QChatGetRTCChannelInfoResult{" +
                "channelInfo=" + channelInfo +
                '}';
    }
}
