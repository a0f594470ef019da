/*
 * Mutable bean implementing V2NIMSignallingChannelInfo: each field is filled through its public
 * setter without validation and read back through the interface getters. toString checks
 * Logger.isDebug() on each call. In debug mode it prints every field; otherwise it prints only the
 * name, id and type, which keeps the extension, times, creator and validity out of ordinary logs.
 */
package com.netease.nimlib.v2.c.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;

public class ChannelInfoImpl implements V2NIMSignallingChannelInfo {
    private String channelName;
    private String channelId;
    /**
     * Null when never set, in which case toString prints the text null.
     */
    private V2NIMSignallingChannelType channelType;
    private String channelExtension;
    /**
     * createTime and expireTime are plain longs with no unit conversion here, and an unset value
     * reads as 0.
     */
    private long createTime;
    private long expireTime;
    private String creatorAccountId;
    /**
     * Defaults to false until setChannelValid is called.
     */
    private boolean channelValid;

    @Override
    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public V2NIMSignallingChannelType getChannelType() {
        return channelType;
    }

    public void setChannelType(V2NIMSignallingChannelType channelType) {
        this.channelType = channelType;
    }

    @Override
    public String getChannelExtension() {
        return channelExtension;
    }

    public void setChannelExtension(String channelExtension) {
        this.channelExtension = channelExtension;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String getCreatorAccountId() {
        return creatorAccountId;
    }

    public void setCreatorAccountId(String creatorAccountId) {
        this.creatorAccountId = creatorAccountId;
    }

    @Override
    public boolean isChannelValid() {
        return channelValid;
    }

    public void setChannelValid(boolean channelValid) {
        this.channelValid = channelValid;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("V2NIMSignallingChannelInfo{");
        if (Logger.isDebug()) {
            // Each literal closes the previous value's quote and opens the next, so name a and id
            // b give channelName='a', channelId='b', channelType=...
            sb.append("channelName='").append(channelName);
            sb.append("', channelId='").append(channelId);
            sb.append("', channelType=").append(channelType);
            sb.append(", channelExtension='").append(channelExtension);
            sb.append("', createTime=").append(createTime);
            sb.append(", expireTime=").append(expireTime);
            sb.append(", creatorAccountId='").append(creatorAccountId);
            sb.append("', channelValid='").append(channelValid).append('\'');
        } else {
            // The non-debug branch repeats the first three debug entries and stops after
            // channelType, e.g. {channelName='a', channelId='b', channelType=X}.
            sb.append("channelName='").append(channelName);
            sb.append("', channelId='").append(channelId);
            sb.append("', channelType=").append(channelType);
        }
        sb.append('}');
        return sb.toString();
    }
}
