/*
 * Holds the fixed inputs for adding a collection: a numeric type, a data string, and an optional
 * server extension and unique identifier. Callers get an instance only through the nested builder.
 * Its static builder method takes the type and data up front, the chained with-methods fill the
 * two optional fields, and build hands all four values to the private constructor.
 */
package com.netease.nimlib.sdk.v2.message.params;

/**
 * 收藏参数
 */
public class V2NIMAddCollectionParams {

    /**
     * 收藏类型
     */
    private final int collectionType;

    /**
     * 收藏数据，业务层自行定义
     */
    private final String collectionData;

    /**
     * 服务器扩展字段
     */
    private final String serverExtension;

    /**
     * 收藏唯一标识，用户自行生成
     */
    private final String uniqueId;

    /**
     * Private and never called by the builder; it sets type 0 and leaves both optional fields
     * null.
     */
    private V2NIMAddCollectionParams() {
        this(0, "", null, null);
    }

    /**
     * Both constructors are private, so the builder's build method is the only outside path to an
     * instance. Every field is final, so the result cannot change after build.
     */
    private V2NIMAddCollectionParams(int collectionType, String collectionData, String serverExtension, String uniqueId) {
        this.collectionType = collectionType;
        this.collectionData = collectionData;
        this.serverExtension = serverExtension;
        this.uniqueId = uniqueId;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public String getCollectionData() {
        return collectionData;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String toString() {
        return "V2NIMAddCollectionParams{" +
                "collectionType=" + collectionType +
                ", collectionData='" + collectionData + '\'' +
                ", serverExtension='" + serverExtension + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                '}';
    }

    /**
     * The builder's constructor is private, so start with builder(type, data).
     */
    public static final class V2NIMAddCollectionParamsBuilder {
        private String serverExtension;
        private String uniqueId;
        /**
         * These are final because they are fixed when the builder is created. Only the two
         * optional fields can be set afterwards, and each stays null if its with-method is never
         * called.
         */
        private final int collectionType;
        private final String collectionData;

        private V2NIMAddCollectionParamsBuilder(int collectionType, String collectionData) {
            this.collectionType = collectionType;
            this.collectionData = collectionData;
        }

        public static V2NIMAddCollectionParamsBuilder builder(int collectionType, String collectionData) {
            return new V2NIMAddCollectionParamsBuilder(collectionType, collectionData);
        }

        /**
         * 服务器扩展字段
         *
         * @param serverExtension 服务器扩展字段
         * @return V2NIMAddCollectionParamsBuilder实例
         */
        public V2NIMAddCollectionParamsBuilder withServerExtension(String serverExtension) {
            // Calling this again overwrites the earlier value, so the last call before build wins;
            // withUniqueId behaves the same way.
            this.serverExtension = serverExtension;
            return this;
        }

        /**
         * 收藏唯一标识，用户自行生成
         *
         * @param uniqueId 收藏唯一标识
         * @return V2NIMAddCollectionParamsBuilder实例
         */
        public V2NIMAddCollectionParamsBuilder withUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public V2NIMAddCollectionParams build() {
            // The last three arguments are Strings passed by position, so serverExtension must
            // stay before uniqueId; a swap would still compile.
            return new V2NIMAddCollectionParams(collectionType, collectionData, serverExtension, uniqueId);
        }
    }
}
