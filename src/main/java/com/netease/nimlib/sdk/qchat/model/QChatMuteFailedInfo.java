package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * <p>
 * 禁言失败用户列表
 * </p>
 */
public interface QChatMuteFailedInfo extends Serializable {

    /**
     * <p>
     * 获取禁言失败用户的账号ID
     * </p>
     *
     * @return 禁言失败用户的账号ID
     */
    String getAccountId();

    /**
     * <p>
     * 获取禁言失败的错误码
     * </p>
     *
     * @return 禁言失败的错误码
     */
    int getErrorCode();

    /**
     * <p>
     * 获取禁言失败的错误信息
     * </p>
     *
     * @return 禁言失败的错误信息
     */
    String getMessage();
}
