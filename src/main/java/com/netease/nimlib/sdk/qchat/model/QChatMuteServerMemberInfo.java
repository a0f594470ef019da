package com.netease.nimlib.sdk.qchat.model;

/**
 * <p>
 * 指定全服禁言成员信息
 * </p>
 */
public interface QChatMuteServerMemberInfo extends QChatServerMember {

    /**
     * <p>
     * 获取禁言信息
     * </p>
     *
     * @return 禁言信息
     */
    QChatMuteInfo getMuteInfo();
}
