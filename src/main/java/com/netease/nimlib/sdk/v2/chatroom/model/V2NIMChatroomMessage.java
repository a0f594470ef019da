package com.netease.nimlib.sdk.v2.chatroom.model;

import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomMessageConfig;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMUserInfoConfig;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import java.io.Serializable;

/**
 * 聊天室消息
 */
public interface V2NIMChatroomMessage extends Serializable {

    /**
     * 获取聊天室ID
     *
     * @return 聊天室ID
     */
    String getRoomId();

    /**
     * 获取消息 messageClientId
     *
     * @return messageClientId
     */
    String getMessageClientId();

    /**
     * 获取消息中间态
     *
     * @return 消息中间态
     */
    V2NIMMessageSendingState getSendingState();

    /**
     * 获取发送者用户账号
     *
     * @return 发送者用户账号
     */
    String getSenderId();

    /**
     * 获取发送端登录SDK的平台类型
     *
     * @return 发送端登录SDK的平台类型
     */
    int getSenderClientType();

    /**
     * 获取消息发送时间
     *
     * @return 消息发送时间
     */
    long getCreateTime();

    /**
     * 获取消息类型
     *
     * @return 消息类型
     */
    V2NIMMessageType getMessageType();

    /**
     * 获取消息所属自定义子类型
     *
     * @return 消息所属自定义子类型
     */
    Integer getSubType();

    /**
     * 获取消息文本内容
     *
     * @return 消息文本内容
     */
    String getText();

    /**
     * 获取消息附件内容
     *
     * @return 消息附件内容
     */
    V2NIMMessageAttachment getAttachment();

    /**
     * 获取消息扩展字段
     *
     * @return 消息扩展字段
     */
    String getServerExtension();

    /**
     * 获取消息附件传输状态
     *
     * @return 消息附件传输状态
     */
    V2NIMMessageAttachmentUploadState getAttachmentUploadState();

    /**
     * 获取消息地理位置信息
     *
     * @return 消息地理位置信息
     */
    V2NIMLocationInfo getLocationInfo();

    /**
     * 获取消息单独配置
     *
     * @return 消息单独配置
     */
    V2NIMChatroomMessageConfig getMessageConfig();

    /**
     * 获取消息反垃圾配置
     *
     * @return 消息反垃圾配置
     */
    V2NIMMessageAntispamConfig getAntispamConfig();

    /**
     * 获取消息的服务器回传字段
     *
     * @return 消息的服务器回传字段
     */
    String getCallbackExtension();

    /**
     * 获取消息是否为自己发送
     *
     * @return 消息是否为自己发送
     */
    boolean isSelf();

    /**
     * 获取消息的路由配置
     *
     * @return 消息的路由配置
     */
    V2NIMMessageRouteConfig getRouteConfig();

    /**
     * 获取消息的通知目标标签
     *
     * @return 消息的通知目标标签
     */
    String getNotifyTargetTags();

    /**
     * 获取消息的用户信息配置
     *
     * @return 消息的用户信息配置
     */
    V2NIMUserInfoConfig getUserInfoConfig();

    /**
     * 设置消息附件内容
     *
     * @param attachment 消息附件内容
     */
    void setAttachment(V2NIMMessageAttachment attachment);

    /**
     * 设置消息扩展字段
     *
     * @param serverExtension 消息扩展字段
     */
    void setServerExtension(String serverExtension);

    /**
     * 设置消息所属自定义子类型
     *
     * @param subType 消息所属自定义子类型
     */
    void setSubType(int subType);

    /**
     * 设置消息的文本内容
     *
     * @param text 消息的文本内容
     */
    void setText(String text);


}
