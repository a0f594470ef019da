package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.enums.QChatMuteLevel;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType;

import java.util.List;

/**
 * <p>
 * 手动解除禁言系统通知的附加信息
 * </p>
 */
public interface QChatManualUnmuteAttachment {

    /**
     * <p>
     * 获取圈组ID
     *
     * @return 圈组ID
     */
    Long getServerId();

    /**
     * <p>
     * 获取圈组 频道 ID
     *
     * @return 圈组 频道 ID
     */
    Long getChannelId();

    /**
     * <p>
     * 获取被解除禁言的用户账号 ID
     *
     * @return 被解除禁言的用户账号 ID
     */
    List<String> getReleaseAccountIds();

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
    Long getDuration();


    /**
     * <p>
     * 真正的失效时间（解禁生效时间）
     *
     * @return 真正的失效时间（解禁生效时间）
     */
    Long getRealReleaseTime();


    /**
     * <p>
     * 获取操作备注
     *
     * @return 操作备注
     */
    String getPostscript();


    /**
     * <p>
     * 解禁操作的账号 Id
     *
     * @return 解禁的账号 Id
     */
    String getReleaseOperatorAccountId();
}
