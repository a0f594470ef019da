/*
 * Turns a response body holding one Property into a SessionRecord. The same class is registered
 * for four command codes, "12", "112", "14" and "114", under services 23 and 33, so each of them
 * yields the same shape.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.session.SessionRecord;

@ResponseInfo(services = {23, 33}, commands = {"12", "112", "14", "114"})
public class ExtraSessionInfo extends BaseResponse {

    private SessionRecord extraSession;

    public ExtraSessionInfo() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The property is passed straight to SessionRecord; this method does no checking of its
        // own.
        Property mainSessionReader = PacketUtils.readProperty(reader);
        // The record is built from the whole property, so any field checks happen in
        // SessionRecord's constructor.
        extraSession = new SessionRecord(mainSessionReader);
        return null;
    }

    // Null until parseBody has completed.
    public SessionRecord getExtraSession() {
        return extraSession;
    }

}
