/*
 * Session-only request that reuses BaseSessionRequest's packing of the session id and optional
 * extra, and adds its own command id.
 */
package com.netease.nimlib.biz.request2;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class SessionRequest extends BaseSessionRequest {

    public SessionRequest(String id, SessionTypeEnum sessionTypeEnum, String ext) {
        super(id, sessionTypeEnum, ext);
    }

    @Override
    public byte getCommandId() {
        return 12;
    }
}
