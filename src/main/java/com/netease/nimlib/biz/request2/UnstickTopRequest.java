/*
 * Session request with command id 13. Its getters expose the session id and type held by
 * BaseSessionRequest, and the session id is read back from the inherited account field.
 */
package com.netease.nimlib.biz.request2;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class UnstickTopRequest extends BaseSessionRequest {

    public UnstickTopRequest(String sessionId, SessionTypeEnum sessionTypeEnum, String ext) {
        super(sessionId, sessionTypeEnum, ext);
    }

    public String getSessionId() {
        return this.account;
    }

    public SessionTypeEnum getSessionType() {
        return this.sessionType;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }
}
