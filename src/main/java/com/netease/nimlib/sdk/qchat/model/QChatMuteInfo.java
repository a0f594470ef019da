package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * <p>
 * 禁言信息
 * </p>
 */
public interface QChatMuteInfo extends Serializable {

    /**
     * <p>
     * 禁言操作时间
     * </p>
     *
     * @return 禁言操作时间
     */
    long getMuteOperateTime();

    /**
     * <p>
     * 预计解除禁言的时间
     * </p>
     *
     * @return 预计解除禁言的时间
     */
    long getBeReleaseTime();

    /**
     * <p>
     * 禁言时长
     * </p>
     *
     * @return 禁言时长
     */
    long getDuration();
}
