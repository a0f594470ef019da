/*
 * Reads one Property from the body of command "10" under services 23 and 33 and turns it into a
 * SessionRecord.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.session.SessionRecord;

@ResponseInfo(services = {23, 33}, commands = "10")
public class SessionOnlyInfo extends BaseResponse {

    private SessionRecord session;

    public SessionOnlyInfo() {

    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The body holds only this property; the SessionRecord constructor decodes its fields.
        Property sessionReader = PacketUtils.readProperty(reader);
        session = new SessionRecord(sessionReader);
        return null;
    }

    // Returns null if parseBody has not run yet.
    public SessionRecord getSession() {
        return session;
    }
}
