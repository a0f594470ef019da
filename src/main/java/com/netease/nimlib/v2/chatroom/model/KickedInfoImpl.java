/*
 * Carries the reason a user was removed from a room together with a server-supplied extension
 * string, as an immutable pair set once in the constructor.
 */
package com.netease.nimlib.v2.chatroom.model;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomKickedReason;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomKickedInfo;

public class KickedInfoImpl implements V2NIMChatroomKickedInfo {

    private final V2NIMChatroomKickedReason kickedReason;
    private final String extension;

    /**
     * Delegates with both arguments null, so an instance made this way reports no reason and no
     * extension.
     */
    private KickedInfoImpl() {
        this(null, null);
    }

    public KickedInfoImpl(V2NIMChatroomKickedReason kickedReason, String extension) {
        this.kickedReason = kickedReason;
        this.extension = extension;
    }

    @Override
    public V2NIMChatroomKickedReason getKickedReason() {
        return kickedReason;
    }

    @Override
    public String getServerExtension() {
        // Returns the extension field given to the constructor.
        return extension;
    }

    @Override
    public String toString() {
        return "V2NIMChatroomKickedInfo{" +
                "kickedReason=" + kickedReason +
                ", extension='" + extension + '\'' +
                '}';
    }
}
