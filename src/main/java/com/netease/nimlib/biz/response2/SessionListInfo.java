/*
 * Decodes a versioned list of sessions for command "11" under services 23 and 33. The body is a
 * long version, then a count, then that many session properties. If no body arrives, the result is
 * an empty list and the version stays 0.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.session.SessionRecord;

import java.util.ArrayList;

@ResponseInfo(services = {23, 33}, commands = "11")
public class SessionListInfo extends BaseResponse {

    private long version;

    private ArrayList<SessionRecord> sessions;

    public SessionListInfo() {

    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // no body: keep an empty list
        if (reader == null) {
            sessions = new ArrayList<SessionRecord>(0);
            // Returning early skips every read, so the version keeps its default of 0.
            return null;
        }
        // The version comes before the count. For example, with a count of 2, two properties
        // follow and become two SessionRecords in body order.
        version = reader.readLong();
        int count = reader.readSize();
        sessions = new ArrayList<SessionRecord>(count);
        for (int i = 0; i < count; i++) {
            Property sessionReader = PacketUtils.readProperty(reader);
            sessions.add(new SessionRecord(sessionReader));
        }

        return null;
    }

    public long getVersion() {
        return version;
    }

    // Never null once parseBody has run, whether or not there was a body.
    public ArrayList<SessionRecord> getSessions() {
        return sessions;
    }
}
