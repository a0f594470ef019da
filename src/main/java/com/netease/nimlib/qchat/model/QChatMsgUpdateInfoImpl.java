package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.model.QChatMsgUpdateInfo;

import java.util.Map;

/**
 * 消息、系统通知的修改信息。属性表 tag 与修改请求的附加信息一致（见 QChatProtocolTransfer.encodeMessageUpdate）：
 * 1 操作者，2 操作者端类型，3 附言，4 扩展，5 推送文案，6 推送载荷，7 路由环境，100 是否路由
 */
public class QChatMsgUpdateInfoImpl implements QChatMsgUpdateInfo {

    private String operatorAccount;
    private int operatorClientType;
    private String postscript;
    private String extension;
    private String pushContent;
    private Map<String, Object> pushPayload;
    private String env;
    private boolean routeEnable;

    public static QChatMsgUpdateInfoImpl fromProperty(Property property) {
        if (property == null) {
            return null;
        }
        QChatMsgUpdateInfoImpl info = new QChatMsgUpdateInfoImpl();
        info.operatorAccount = property.getString(1);
        info.operatorClientType = property.getInteger(2);
        info.postscript = property.getString(3);
        info.extension = property.getString(4);
        info.pushContent = property.getString(5);
        info.pushPayload = QChatMessageImpl.jsonToMap(property.getString(6));
        info.env = property.getString(7);
        info.routeEnable = !property.has(100) || property.getInteger(100) == 1;
        return info;
    }

    @Override
    public String getOperatorAccount() {
        return operatorAccount;
    }

    @Override
    public int getOperatorClientType() {
        return operatorClientType;
    }

    @Override
    public String getPostscript() {
        return postscript;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    @Override
    public String getEnv() {
        return env;
    }

    @Override
    public boolean isRouteEnable() {
        return routeEnable;
    }
}
