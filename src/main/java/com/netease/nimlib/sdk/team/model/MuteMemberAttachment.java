/*
 * Adds a mute flag to the parsed member change.
 */
package com.netease.nimlib.sdk.team.model;

import org.json.JSONObject;

/**
 * 群成员禁言的通知附件：目标帐号同 {@link MemberChangeAttachment}，data 的 "mute" 为 1 时禁言
 */
public class MuteMemberAttachment extends MemberChangeAttachment {

    private final boolean mute;

    public MuteMemberAttachment(JSONObject data) {
        super(data);
        // A missing key or any other value, such as "mute":2, gives false; null data also gives
        // false.
        this.mute = data != null && data.optInt("mute") == 1;
    }

    public boolean isMute() {
        return mute;
    }
}
