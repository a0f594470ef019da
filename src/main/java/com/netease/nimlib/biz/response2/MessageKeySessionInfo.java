/*
 * Decodes two consecutive properties, a MessageKey and then a SessionRecord, for commands "18" and
 * "115" under services 23 and 33. The getters return null until parseBody has run.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.session.SessionRecord;

@ResponseInfo(services = {23, 33}, commands = {"18", "115"})
public class MessageKeySessionInfo extends BaseResponse {

    private MessageKey messageKey;

    private SessionRecord session;

    public MessageKeySessionInfo() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The key property comes first in the body; if these two reads were swapped, each
        // constructor would get the other's data.
        messageKey = new MessageKey(PacketUtils.readProperty(reader));
        session = new SessionRecord(PacketUtils.readProperty(reader));
        return null;
    }

    public MessageKey getMessageKey() {
        return messageKey;
    }

    public SessionRecord getSession() {
        return session;
    }
}
