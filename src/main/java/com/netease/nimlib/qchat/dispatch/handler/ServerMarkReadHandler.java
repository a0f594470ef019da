/*
 * Handles both the answer to this client's mark-read request and mark-read notifications pushed to
 * it. Both paths apply the successful server IDs and the mark time to QChatCache. Only the request
 * answer replies to a caller.
 */
package com.netease.nimlib.qchat.dispatch.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.dispatch.response.QChatServerMarkReadResponse;
import com.netease.nimlib.qchat.handler.BaseResponseHandler;
import com.netease.nimlib.qchat.response.QChatServerMarkReadNotify;
import com.netease.nimlib.sdk.qchat.result.QChatServerMarkReadResult;

/**
 * 服务器标记已读：以成功、失败的服务器与标记时间回复调用方；成功的服务器（本端的回包或其他端的通知）清除缓存的未读
 */
public class ServerMarkReadHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        // A notification has no waiting caller, so it is never replied to. A failed notification
        // changes nothing.
        if (response instanceof QChatServerMarkReadNotify) {
            QChatServerMarkReadNotify notify = (QChatServerMarkReadNotify) response;
            if (response.isHttpOk()) {
                QChatCache.getInstance().markServersRead(notify.getSuccessServerIds(), notify.getMarkReadTime());
            }
            return;
        }
        // A failed response, or one of an unexpected type, is answered with no result and leaves
        // the cache untouched.
        if (!response.isHttpOk() || !(response instanceof QChatServerMarkReadResponse)) {
            reply(response, null);
            return;
        }
        QChatServerMarkReadResponse res = (QChatServerMarkReadResponse) response;
        reply(response, new QChatServerMarkReadResult(res.getSuccessServerIds(), res.getFailedServerIds(), res.getMarkReadTime()));
        // The cache is updated after the reply and only for the successful servers. Failed server
        // IDs are only reported back.
        QChatCache.getInstance().markServersRead(res.getSuccessServerIds(), res.getMarkReadTime());
    }
}
