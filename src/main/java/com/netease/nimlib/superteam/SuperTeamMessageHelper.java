/*
 * Builds a revoke request for a super-team message and passes it to the shared message sender. The
 * request is an anonymous subclass of SendMessageRequest whose only change is the service byte it
 * reports.
 */
package com.netease.nimlib.superteam;

import com.netease.nimlib.biz.request.SendMessageRequest;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.v2.message.MessageSender;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * 超大群消息的操作
 */
public class SuperTeamMessageHelper {

    /**
     * 撤回超大群消息：撤回请求发往超大群服务，其余同普通撤回
     */
    public static void sendRevoke(Responder responder, MessageImpl msg, String pushContent, String pushPayload, boolean pushEnabled,
                                  String postscript, String serverExtension, String env, boolean v2) {
        SendMessageRequest request = new SendMessageRequest(msg, null, pushPayload, pushContent, pushEnabled, postscript, serverExtension, env, true) {
            @Override
            public byte getType() {
                // The service byte is computed from the request's own protocol type on each call
                // rather than fixed, so it follows whatever getProtocolType returns.
                return ProtocolCodec.toServiceId(getProtocolType());
            }
        };
        MessageSender.sendRevoke(responder, request, msg, serverExtension, v2);
    }
}
