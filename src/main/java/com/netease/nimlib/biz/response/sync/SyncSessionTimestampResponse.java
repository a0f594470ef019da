/*
 * Decodes the body of service 4, command 14 into two string-to-long maps read one after the other,
 * then a single long timestamp. Each value is exposed through its own getter.
 */
package com.netease.nimlib.biz.response.sync;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.marshal.StringLongMap;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.util.Map;

@ResponseInfo(service = 4, command = "14")
public class SyncSessionTimestampResponse extends BaseResponse {

    private Map<String, Long> sessionTimestamps;

    private Map<String, Long> secondaryTimestamps;

    private long timestamp;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        StringLongMap sessionMap = new StringLongMap();
        // readInto fills the fresh map from the reader; the two maps and the trailing timestamp
        // must be read in this order to match the wire layout.
        reader.readInto(sessionMap);
        sessionTimestamps = sessionMap.map;

        StringLongMap secondaryMap = new StringLongMap();
        reader.readInto(secondaryMap);
        secondaryTimestamps = secondaryMap.getMap();

        // The timestamp is the last value in the body.
        timestamp = reader.readLong();
        return null;
    }

    public Map<String, Long> getSessionTimestamps() {
        return sessionTimestamps;
    }

    public Map<String, Long> getSecondaryTimestamps() {
        return secondaryTimestamps;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
