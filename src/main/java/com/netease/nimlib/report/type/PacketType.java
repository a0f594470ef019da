/*
 * Gives packet events (send, send awaiting a reply, receive) fixed integer codes and maps a code
 * back to its event.
 */
package com.netease.nimlib.report.type;

public enum PacketType {

    // 发包
    kSendPacket(0),

    // 等待回包
    kSendAwaitablePacket(1),

    // 收包
    kReceivePacket(2);

    private int value;

    PacketType(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A linear scan returns null for any code outside 0 to 2.
     */
    public static PacketType valueOf(int value) {

        for (PacketType type : PacketType.values()) {
            if(type.getValue() == value) {
                return type;
            }
        }

        return null;
    }
}
