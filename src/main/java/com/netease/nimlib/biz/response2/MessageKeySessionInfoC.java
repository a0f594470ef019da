/*
 * Builds a MessageKey and then a SessionRecord from two properties read in sequence, for commands
 * "19" and "116" under services 23 and 33. The getters return null before parsing.
 */
package com.netease.nimlib.biz.response2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.session.SessionRecord;

@ResponseInfo(services = {23, 33}, commands = {"19", "116"})
public class MessageKeySessionInfoC extends BaseResponse {

    private MessageKey messageKey;

    private SessionRecord session;

    public MessageKeySessionInfoC() {

    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The key must be read before the session, because each readProperty call takes the next
        // property from the reader.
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
