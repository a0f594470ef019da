/*
 * Reacts to a be-kicked notice. Observers first get a kicked-out event built from the notice, and
 * then the active core handles the same notice. Other response types and non-OK statuses are
 * ignored, and no reply is ever sent.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatCore;
import com.netease.nimlib.qchat.QChatObserverNotifier;
import com.netease.nimlib.qchat.event.QChatKickedOutEventImpl;
import com.netease.nimlib.qchat.response.QChatBeKickedNotify;

public class ServerEventHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk() || !(response instanceof QChatBeKickedNotify)) {
            return;
        }
        QChatBeKickedNotify nofity = (QChatBeKickedNotify) response;
        QChatObserverNotifier.notifyKickedOut(QChatKickedOutEventImpl.fromRemote(nofity));
        QChatCore.getActiveCore().handleNotify(nofity);
    }
}
