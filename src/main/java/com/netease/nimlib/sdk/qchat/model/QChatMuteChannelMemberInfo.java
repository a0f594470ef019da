package com.netease.nimlib.sdk.qchat.model;

/**
 * <p>
 * 指定禁言频道成员信息
 * </p>
 */
public interface QChatMuteChannelMemberInfo extends QChatChannelMember {

    /**
     * <p>
     * 获取禁言信息
     * </p>
     *
     * @return 禁言信息
     */
    QChatMuteInfo getMuteInfo();
}
