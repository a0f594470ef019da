/*
 * Reuses MessageKeyRequest's body by passing every constructor argument straight to it. Only the
 * command number changes, so the body layout follows the parent class.
 */
package com.netease.nimlib.biz.request.message;

import com.netease.nimlib.biz.request2.MessageKeyRequest;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 按消息键对一条消息做持久操作（会话服务命令 18）；包体同 MessageKeyRequest
 */
public class MessageKeyOperationRequest extends MessageKeyRequest {

    public MessageKeyOperationRequest(SessionTypeEnum sessionType, String fromAccount, String toAccount, long time, long serverId, String uuid, String extra) {
        super(sessionType, fromAccount, toAccount, time, serverId, uuid, extra);
    }

    @Override
    public byte getCommandId() {
        return 18;
    }
}
