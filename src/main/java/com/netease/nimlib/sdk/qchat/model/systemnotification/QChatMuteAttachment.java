package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.enums.QChatMuteLevel;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType;

import java.util.List;

/**
 * <p>
 * 禁言系统通知的附加信息
 * </p>
 */
public interface QChatMuteAttachment extends QChatSystemNotificationAttachment {

    /**
     * <p>
     * 获取圈组ID
     *
     * @return 圈组ID
     */
    Long getServerId();

    /**
     * <p>
     * 获取频道ID
     *
     * @return 频道ID
     */
    Long getChannelId();

    /**
     * <p>
     * 获取被禁言用户账号ID
     *
     * @return 被禁言用户账号ID
     */
    List<String> getMuteAccountIds();

    /**
     * <p>
     * 禁言操作的账号 Id
     *
     * @return 禁言的账号 Id
     */
    String getMuteOperatorAccountId();

    /**
     * <p>
     * 禁言操作的类型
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
     * 预计解除禁言的时间
     *
     * @return 预计解除禁言的时间
     */
    Long getBeReleaseTime();

    /**
     * <p>
     * 获取操作备注
     *
     * @return 操作备注
     */
    String getPostscript();
}
