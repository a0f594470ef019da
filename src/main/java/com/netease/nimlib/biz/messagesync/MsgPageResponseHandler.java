/*
 * Answers a paged message query by building each returned property into an IMMessageImpl and
 * replying to the waiting request with the response's result code. The reply holds V2NIMMessage
 * objects when the responder is a V2ResultHolder and the built list otherwise. Successful
 * responses of any other type are ignored, and failures are relayed without a result.
 */
package com.netease.nimlib.biz.messagesync;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.message.MsgPageResponse;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgBuilder;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.invocation.V2ResultHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgPageResponseHandler extends BaseHandler {
    @Override // com.netease.nimlib.biz.handler.BaseHandler
    public void processResponse(BaseResponse response) {
        if (!response.isSuccess()) {
            reply(response, null);
        } else if (response instanceof MsgPageResponse) {
            handleMsgPage((MsgPageResponse) response);
        }
    }

    private void handleMsgPage(MsgPageResponse response) {
        // Parsing happens before the request lookup, so it is done even when the reply is later
        // dropped.
        ArrayList messages = CollectionUtils.convert(response.getProperties(), true,
                property -> MsgBuilder.build(property, false, false, getSource()));
        ProtocolRequest request = getRequest(response);
        // Without a request, or with a responder that is not a Responder, the parsed page is
        // discarded and nothing is answered.
        if (request == null || !(request.getResponder() instanceof Responder)) {
            return;
        }
        Responder responder = (Responder) request.getResponder();
        // V2 callers expect V2NIMMessage results
        if (request.getResponder() instanceof V2ResultHolder) {
            List v2Messages = new ArrayList<>();
            v2Messages.addAll(CollectionUtils.transform(messages, new CollectionUtils.Transformer<IMMessageImpl, V2NIMMessage>() {
                @Override
                public V2NIMMessage transform(IMMessageImpl iMMessageImpl) {
                    // A null entry maps to null rather than being passed to MessageConverter.
                    if (iMMessageImpl != null) {
                        return MessageConverter.toV2Message(iMMessageImpl);
                    }
                    return null;
                }
            }));
            responder.setResCode(response.getResCode()).setResult(v2Messages).reply();
            return;
        }
        responder.setResCode(response.getResCode()).setResult(messages).reply();
    }
}
