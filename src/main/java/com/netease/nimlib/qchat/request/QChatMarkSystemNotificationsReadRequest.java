/*
 * Marks system notifications read through service 24, command 28. Each pair of a Long and a
 * QChatSystemNotificationType becomes a Property with the Long under key 13 and the type's value
 * under key 11. packRequest writes these as one list in input order, then logs the original pairs.
 */
package com.netease.nimlib.qchat.request;

import android.util.Pair;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.writer.PacketWriterUtil;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemNotificationType;

import java.util.ArrayList;
import java.util.List;

public class QChatMarkSystemNotificationsReadRequest extends ProtocolRequest {

    private final List<Pair<Long, QChatSystemNotificationType>> pairs;

    public QChatMarkSystemNotificationsReadRequest(List<Pair<Long, QChatSystemNotificationType>> pairs) {
        this.pairs = pairs;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 28;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // A null or empty list writes nothing, leaving an empty body.
        if (pairs != null && pairs.size() > 0) {

            List<Property> readers = new ArrayList<>(pairs.size());
            for (Pair<Long, QChatSystemNotificationType> pair : pairs) {
                Property reader = new Property();
                // If either put throws, for example getValue on a null type, the trace is printed
                // and that pair is left out, so three pairs with one null type send a list of two.
                try {
                    reader.put(13, pair.first);
                    reader.put(11, pair.second.getValue());
                    readers.add(reader);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            PacketWriterUtil.writeList(packetWriter, readers);
        }
        Logger.logLine("************ QChatMarkSystemNotificationsReadRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "pairList", pairs);
        Logger.logLine("************ QChatMarkSystemNotificationsReadRequest end ****************");
        return packetWriter;
    }
}
