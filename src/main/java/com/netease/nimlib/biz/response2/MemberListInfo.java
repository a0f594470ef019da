/*
 * Decodes a versioned member list. The body starts with a long version and a boolean flag, and the
 * SessionRecord entries follow only when the flag is true. After parsing, members is never null:
 * it is empty when the flag is false.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.session.SessionRecord;

import java.util.ArrayList;

@ResponseInfo(services = {23, 33}, commands = "21")
public class MemberListInfo extends BaseResponse {
    private long version;

    private boolean flag;

    private ArrayList<SessionRecord> members;

    public MemberListInfo() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        version = reader.readLong();
        // The flag must be read before any entries, because it decides whether the rest of the
        // body is read at all.
        flag = reader.readBoolean();

        // the member list is only present when the flag is set
        if (flag) {
            // This count comes from PacketUtils.readLength, not reader.readSize as in the other
            // list responses, so the length prefix is decoded differently here.
            int count = PacketUtils.readLength(reader);
            members = new ArrayList<SessionRecord>(count);
            for (int i = 0; i < count; i++) {
                // Each entry is one Property, turned into a SessionRecord in the order it arrives.
                SessionRecord s = new SessionRecord(PacketUtils.readProperty(reader));
                members.add(s);
            }
        } else {
            // With flag false, for example, the version is still set and members becomes a list of
            // size 0, so callers can iterate without a null check.
            members = new ArrayList<SessionRecord>(0);
        }

        return null;
    }

    public long getVersion() {
        return version;
    }

    public boolean getFlag() {
        return flag;
    }

    public ArrayList<SessionRecord> getMembers() {
        return members;
    }



}
