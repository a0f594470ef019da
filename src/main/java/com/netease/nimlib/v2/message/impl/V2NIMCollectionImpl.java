/*
 * Represents one collection entry as an immutable value. It is built either directly or from a
 * CollectionRecord through fromSession, which returns null for a null record. The numeric id is
 * kept as a long. getCollectionId turns that long into a string, with 0 reported as an empty
 * string, while getRawCollectionId returns the long unchanged. toString chooses between verbatim
 * and masked output for the data and extension by checking the debug log mode on every call.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.session.CollectionRecord;
import com.netease.nimlib.util.PrivacyUtil;
import com.netease.nimlib.sdk.v2.message.V2NIMCollection;

public class V2NIMCollectionImpl implements V2NIMCollection {

    /**
     * Kept numeric; the interface-facing getter converts it to a string on each call.
     */
    private final long collectionId;

    private final int collectionType;

    private final String collectionData;

    private final String serverExtension;

    private final long createTime;

    private final long updateTime;

    private final String uniqueId;

    public V2NIMCollectionImpl(long collectionId, int collectionType, String collectionData, String serverExtension, long createTime, long updateTime, String uniqueId) {
        this.collectionId = collectionId;
        this.collectionType = collectionType;
        this.collectionData = collectionData;
        this.serverExtension = serverExtension;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uniqueId = uniqueId;
    }

    /**
     * Returns the id as stored, including 0, for callers that need the numeric form.
     */
    public long getRawCollectionId() {
        return collectionId;
    }

    @Override
    public String getCollectionId() {
        // Example: 0 gives "" and 42 gives "42"; any non-zero value, negative included, goes
        // through String.valueOf.
        return collectionId == 0 ? "" : String.valueOf(collectionId);
    }

    @Override
    public int getCollectionType() {
        return collectionType;
    }

    @Override
    public String getCollectionData() {
        return collectionData;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String toString() {
        // Logger.isDebug is checked on each call, so the same object prints differently if the log
        // mode changes. Neither branch includes uniqueId.
        if (Logger.isDebug()) {
            return "V2NIMCollection{" + "collectionId=" + collectionId + ", collectionType=" + collectionType + ", collectionData='"
                    + collectionData + '\'' + ", serverExtension='" + serverExtension + '\'' + ", createTime=" + createTime + ", updateTime="
                    + updateTime + '}';
        } else {
            // Data and extension are masked outside debug mode
            return "V2NIMCollection{" + "collectionId=" + collectionId + ", collectionType=" + collectionType + ", collectionData='"
                    + PrivacyUtil.mask(collectionData) + '\'' + ", serverExtension='" + PrivacyUtil.mask(serverExtension) + '\'' + ", createTime="
                    + createTime + ", updateTime=" + updateTime + '}';
        }
    }

    /**
     * Maps the record's getters to the constructor in order: id, type, data, extension, create
     * time, update time and unique id.
     */
    public static V2NIMCollectionImpl fromSession(CollectionRecord session) {
        if (session == null) {
            return null;
        }

        // Values are captured at this call. Strings and numbers are held in final fields, so later
        // changes to the record do not reach this instance.
        return new V2NIMCollectionImpl(session.getId(), session.getType(), session.getData(), session.getExt(), session.getCreateTime(), session.getUpdateTime(), session.getUniqueId());
    }

}
