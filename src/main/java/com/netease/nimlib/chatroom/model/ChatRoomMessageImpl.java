/*
 * Extends the IM message with chat room fields: a sender extension, a custom config, a priority
 * flag, three coordinates, notify target tags and a routing switch. Each field is a plain holder
 * with no validation. Only the extension, config and priority come through the ChatRoomMessage
 * overrides. The coordinate, tag and routing accessors exist only on this class.
 */
package com.netease.nimlib.chatroom.model;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.session.IMMessageImpl;

/**
 * 聊天室消息（旧版结构），会话 id 为房间号；在 IM 消息之外带有发送者资料、聊天室配置、优先级、坐标与路由信息
 */
public class ChatRoomMessageImpl extends IMMessageImpl implements ChatRoomMessage {

    private ChatRoomMessageExtension chatRoomMessageExtension;

    private CustomChatRoomMessageConfig chatRoomConfig;

    private boolean highPriority;

    /**
     * Coordinates are boxed, so each axis can be null, which a primitive double could not express.
     */
    private Double locX;

    private Double locY;

    private Double locZ;

    private String notifyTargetTags;

    /**
     * Routing starts enabled, unlike the priority flag, which starts false; it stays on until
     * setEnableRoute(false) is called.
     */
    private boolean enableRoute = true;

    @Override
    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return chatRoomMessageExtension;
    }

    public void setChatRoomMessageExtension(ChatRoomMessageExtension chatRoomMessageExtension) {
        this.chatRoomMessageExtension = chatRoomMessageExtension;
    }

    @Override
    public CustomChatRoomMessageConfig getChatRoomConfig() {
        return chatRoomConfig;
    }

    public void setChatRoomConfig(CustomChatRoomMessageConfig chatRoomConfig) {
        this.chatRoomConfig = chatRoomConfig;
    }

    @Override
    public boolean isHighPriorityMessage() {
        return highPriority;
    }

    public void setHighPriority(boolean highPriority) {
        this.highPriority = highPriority;
    }

    public Double getLocX() {
        return locX;
    }

    public Double getLocY() {
        return locY;
    }

    public Double getLocZ() {
        return locZ;
    }

    /**
     * There are no per-axis setters, so changing one axis means passing all three; a null argument
     * clears that axis.
     */
    public void setLocation(Double locX, Double locY, Double locZ) {
        this.locX = locX;
        this.locY = locY;
        this.locZ = locZ;
    }

    public String getNotifyTargetTags() {
        return notifyTargetTags;
    }

    public void setNotifyTargetTags(String notifyTargetTags) {
        this.notifyTargetTags = notifyTargetTags;
    }

    public boolean isEnableRoute() {
        return enableRoute;
    }

    public void setEnableRoute(boolean enableRoute) {
        this.enableRoute = enableRoute;
    }
}
