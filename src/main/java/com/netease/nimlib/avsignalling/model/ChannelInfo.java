/*
 * Mutable channel record that ChannelDataParser.parseChannelInfo fills field by field from a
 * packet. Callers read it through the ChannelBaseInfo interface, while the setters stay on this
 * class.
 */
package com.netease.nimlib.avsignalling.model;

import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;

/**
 * 从频道回包或通知解出的频道信息
 */
public class ChannelInfo implements ChannelBaseInfo {

    /**
     * From tag 3; ChannelManager keys its maps by this value and rejects a null id.
     */
    private String channelId;

    private String channelName;

    /**
     * From tag 1, mapped through ChannelType.typeOfValue.
     */
    private ChannelType type;

    private String channelExt;

    /**
     * From tag 4 as a long, in whatever unit the server sends.
     */
    private long createTimestamp;

    /**
     * From tag 5 as a long.
     */
    private long expireTimestamp;

    private String creatorAccountId;

    /**
     * True when tag 8 is non-zero; ChannelManager.syncChannels skips channels with this flag set.
     */
    private boolean invalid;

    @Override
    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public ChannelType getType() {
        return type;
    }

    public void setType(ChannelType type) {
        this.type = type;
    }

    @Override
    public String getChannelExt() {
        return channelExt;
    }

    public void setChannelExt(String channelExt) {
        this.channelExt = channelExt;
    }

    @Override
    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    @Override
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void setExpireTimestamp(long expireTimestamp) {
        this.expireTimestamp = expireTimestamp;
    }

    @Override
    public String getCreatorAccountId() {
        return creatorAccountId;
    }

    public void setCreatorAccountId(String creatorAccountId) {
        this.creatorAccountId = creatorAccountId;
    }

    @Override
    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    @Override
    public String toString() {
        // Prints only id, name and type; timestamps, creator, extension and the invalid flag are
        // left out.
        return "ChannelInfo{channelId='" + channelId + "', channelName='" + channelName + "', type=" + type + "}";
    }
}
