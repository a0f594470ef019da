/*
 * Session delete request that passes the session id, type and ext to BaseSessionRequest and only
 * chooses command id 14.
 */
package com.netease.nimlib.biz.request2;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class SessionDeleteRequest extends BaseSessionRequest {

    public SessionDeleteRequest(String sessionId, SessionTypeEnum sessionTypeEnum, String ext) {
        super(sessionId, sessionTypeEnum, ext);
    }

    @Override
    public byte getCommandId() {
        return 14;
    }
}
