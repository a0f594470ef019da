/*
 * Reuses the SendMessageRequest body, forwarding all nine constructor arguments unchanged and in
 * order. Only the service id, taken from the request type, and the command, 17, are overridden.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.request.SendMessageRequest;
import com.netease.nimlib.v2.message.converter.ReceiptMessage;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class SuperTeamCreateRequest extends SendMessageRequest {

    public SuperTeamCreateRequest(ReceiptMessage message, String fromClientId, String conversationId, String hashCode, boolean isActive,String attachJson,String serverExt,String pushExt,boolean bAntiSpam) {
        super(message, fromClientId, conversationId, hashCode, isActive,attachJson,serverExt,pushExt,bAntiSpam);
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        return 17;
    }
}
