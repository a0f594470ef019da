/*
 * Builds a paged result from a mentioned-me message reply, passing the next time tag, the has-more
 * flag and the messages in that order, or signals failure with a null result.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetMentionedMeMessagesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetMentionedMeMessagesResult;

public class GetMentionedMeMessagesHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        QChatGetMentionedMeMessagesResponse response = (QChatGetMentionedMeMessagesResponse) baseResponse;

        // The messages come from getMessages rather than getItems, unlike the other paged
        // handlers.
        callback(baseResponse, new QChatGetMentionedMeMessagesResult(
                response.getNextTimeTag(),
                response.getHasMore(),
                response.getMessages()));
    }
}
