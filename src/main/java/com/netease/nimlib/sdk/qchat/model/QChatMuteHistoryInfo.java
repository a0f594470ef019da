package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatMuteLevel;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType;

import java.io.Serializable;

/**
 * <p>
 * 禁言历史记录
 * </p>
 */
public interface QChatMuteHistoryInfo extends Serializable {

    /**
     * <p>
     * 获取圈组 serverId
     * </p>
     *
     * @return 圈组 serverId
     */
    long getServerId();

    /**
     * <p>
     * 获取圈组 频道 Id
     *
     * @return 圈组 频道 Id
     */
    Long getChannelId();

    /**
     * <p>
     * 禁言的账号 Id
     *
     * @return 禁言的账号 Id
     */
    String getAccountId();

    /**
     * <p>
     * 禁言操作类型
     *
     * @return 禁言操作类型
     */
    QChatMuteOperateType getOperateType();

    /**
     * <p>
     * 禁言等级
     *
     * @return 禁言等级
     */
    QChatMuteLevel getMuteLevel();

    /**
     * <p>
     * 禁言的时长
     *
     * @return 禁言的时长
     */
    long getDuration();

    /**
     * <p>
     * 预计解除禁言的时间
     *
     * @return 预计解除禁言的时间
     */
    long getBeReleaseTime();

    /**
     * <p>
     * 真正的失效时间（解禁生效时间）
     *
     * @return 真正的失效时间（解禁生效时间）
     */
    Long getRealReleaseTime();


    /**
     * <p>
     * 操作的备注
     *
     * @return 操作的备注
     */
    String getPostscript();

    /**
     * <p>
     * 禁言操作的账号
     *
     * @return 禁言操作的账号
     */
    String getMuteOperatorAccountId();

    /**
     * <p>
     * 解禁操作的账号
     *
     * @return 解禁操作的账号
     */
    String getReleaseOperatorAccountId();


    /**
     * <p>
     * 创建时间
     *
     * @return 创建时间
     */
    long getCreateTime();
}
