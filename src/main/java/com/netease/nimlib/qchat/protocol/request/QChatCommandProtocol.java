/*
 * Binds service 27, command "10" to a response type that adds nothing to QChatProtocolResponse.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.qchat.protocol.response.QChatProtocolResponse;

@ResponseInfo(serviceId = 27, commandId = "10")
public class QChatCommandProtocol extends QChatProtocolResponse {

}
