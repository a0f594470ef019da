/*
 * Gives session kinds fixed integer codes and maps a code back to its kind.
 */
package com.netease.nimlib.report.type;

public enum SessionType {

    /**
     * 点对点聊天
     */
    P2P(0),

    /**
     * 群聊
     */
    Team(1),

    /**
     * 聊天室
     */
    ChatRoom(4),

    /**
     * 超大群
     */
    SUPER_TEAM(5);

    private int value;

    SessionType(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unlike the other lookups, an unknown code such as 2 returns P2P, not null, so callers cannot
     * tell it apart from a real P2P code.
     */
    public static SessionType typeOfValue(int value){

        for (SessionType type : SessionType.values()) {
            if(type.getValue() == value)
                return type;
        }

        // Unknown type equals P2P...
        return P2P;
    }
}
