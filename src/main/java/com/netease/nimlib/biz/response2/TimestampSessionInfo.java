/*
 * Parses a long timestamp followed by a session Property, for command "113" under services 23 and
 * 33, keeping the property as a SessionRecord.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.session.SessionRecord;

@ResponseInfo(services = {23, 33}, commands = "113")
public class TimestampSessionInfo extends BaseResponse {

    private long timestamp;

    private SessionRecord session;

    public TimestampSessionInfo() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The timestamp must be read first, because the session property starts right after those
        // bytes in the body.
        timestamp = reader.readLong();
        Property sessionReader = PacketUtils.readProperty(reader);
        session = new SessionRecord(sessionReader);
        return null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    // Null until parseBody runs; the timestamp is 0 until then.
    public SessionRecord getSession() {
        return session;
    }
}
