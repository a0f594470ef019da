/*
 * Wraps the single Property in the body of command "8" under services 23 and 33 into a
 * SessionRecord. The record is only available after parseBody has run.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.session.SessionRecord;

@ResponseInfo(services = {23, 33}, commands = "8")
public class SessionInfo extends BaseResponse {

    private SessionRecord session;

    public SessionInfo() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {

        // The whole body is one property; it is handed directly to the SessionRecord constructor.
        Property sessionReader = PacketUtils.readProperty(reader);
        session = new SessionRecord(sessionReader);
        return null;
    }

    // Null until parseBody completes.
    public SessionRecord getSession() {
        return session;
    }
}
