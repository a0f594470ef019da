/*
 * Turns the reply to reordering server role priorities into a result. A non-OK status gets a null
 * reply; on success the role priorities from the response are wrapped in a
 * QChatUpdateServerRolePrioritiesResult.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatUpdateServerRolePrioritiesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerRolePrioritiesResult;

public class UpdateServerRolePrioritiesHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatUpdateServerRolePrioritiesResponse res = (QChatUpdateServerRolePrioritiesResponse) response;
        reply(response, new QChatUpdateServerRolePrioritiesResult(res.getRolePriorities()));
    }
}
