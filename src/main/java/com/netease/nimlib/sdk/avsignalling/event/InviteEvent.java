/*
 * Extends the common event with the other party's account and the invite's request id.
 */
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;

/**
 * 邀请或取消邀请（见 {@link #getEventType()}）；操作者为邀请者。被邀请者以频道 id、操作者与邀请 id
 * 构造 InviteParamBuilder 接受或拒绝
 */
public class InviteEvent extends ChannelCommonEvent {

    private final String toAccountId;

    /**
     * The reply has to carry this value back unchanged, together with the channel id, for the
     * server to match it to this invite.
     */
    private final String requestId;

    public InviteEvent(ChannelBaseInfo channelBaseInfo, String fromAccountId, String customInfo,
                       SignallingEventType eventType, long time, String toAccountId, String requestId) {
        // The type is not fixed here, so one class carries both INVITE and CANCEL_INVITE, and
        // InviteAckEvent reuses it for replies.
        super(channelBaseInfo, fromAccountId, customInfo, eventType, time);
        this.toAccountId = toAccountId;
        this.requestId = requestId;
    }

    /**
     * 对方帐号：邀请时为被邀请者，应答时为邀请者
     */
    public String getToAccountId() {
        return toAccountId;
    }

    /**
     * 邀请的 id
     */
    public String getRequestId() {
        return requestId;
    }
}
