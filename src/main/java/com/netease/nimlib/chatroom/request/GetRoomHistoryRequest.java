/*
 * Builds a room history query from a start time, a limit and a direction flag, followed by an
 * optional filter list of message types. The shorter constructors chain to the four-argument one,
 * which sets reverse to false and msgTypes to null by default.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

import java.util.Arrays;

public class GetRoomHistoryRequest extends RoomRequest {

    private long startTime;
    private int limit;
    private boolean reverse;
    /**
     * A null or empty array means no type filter.
     */
    private int[] msgTypes;

    public GetRoomHistoryRequest(long startTime, int limit) {
        this(startTime, limit, false);
    }

    /**
     * Passes null for msgTypes, so requests built this way carry no filter section.
     */
    public GetRoomHistoryRequest(long startTime, int limit, boolean reverse) {
        this(startTime, limit, reverse, null);
    }

    public GetRoomHistoryRequest(long startTime, int limit, boolean reverse, int[] msgTypes) {
        super();
        this.startTime = startTime;
        this.limit = limit;
        this.reverse = reverse;
        this.msgTypes = msgTypes;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packet = new PacketWriter();
        packet.putLong(startTime);
        packet.putInt(limit);
        packet.putBoolean(reverse);
        // 消息类型过滤
        if (msgTypes != null && msgTypes.length > 0) {
            // The count comes before the entries. For example, {1, 3} writes length 2, then 1 and
            // 3, each widened from int to long. With no types, neither the count nor the entries
            // are written, and the packet ends after the flag.
            packet.putLength(msgTypes.length);
            for (int msgType : msgTypes) {
                packet.putLong(msgType);
            }
        }
        Logger.logLine("************ GetRoomHistoryRequest begin ****************");
        Logger.logField(getServiceId(), getCommandId(), "startTime = " + startTime);
        Logger.logField(getServiceId(), getCommandId(), "limit = " + limit);
        Logger.logField(getServiceId(), getCommandId(), "reverse = " + reverse);
        // Arrays.toString prints "null" for a null array, so this line needs no null check.
        Logger.logField(getServiceId(), getCommandId(), "msgTypes = " + Arrays.toString(msgTypes));
        Logger.logLine("************ GetRoomHistoryRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        return 9;
    }
}
