/*
 * Holds the parameters for publishing a custom user status: a status type and a duration in
 * seconds, both fixed at construction, plus an extension string and onlineOnly and multiSync flags
 * that default to true and false. Callers create it with the public constructor and setters, or
 * through the nested Builder. isValid() checks the two fixed fields against the bound constants
 * and logs the first check that fails.
 */
package com.netease.nimlib.sdk.v2.subscription.params;

import com.netease.nimlib.log.Logger;

/**
 * 用户自定义状态参数
 */
public class V2NIMCustomUserStatusParams {

    /**
     * Log tag used by isValid() when it reports a rejected field.
     */
    private static final String TAG = "V2NIMCustomUserStatusParams";

    /**
     * 最小的自定义状态值
     */
    private static final int MIN_STATUS_TYPE = 10000;

    /**
     * 最小有效时长，单位：s
     */
    private static final long MIN_DURATION = 60;

    /**
     * 最大有效时长，单位：s
     */
    private static final long MAX_DURATION = 7 * 24 * 60 * 60;


    /**
     * 状态值
     */
    private final Integer statusType;

    /**
     * 有效时长，单位s
     */
    private final Long duration;

    /**
     * 拓展字段
     */
    private String extension;

    /**
     * 是否仅在线有效,默认是true
     */
    private boolean onlineOnly = true;

    /**
     * 是否多端同步,默认是false
     */
    private boolean multiSync = false;

    /**
     * Leaves statusType null, so isValid() returns false for any instance made here.
     */
    private V2NIMCustomUserStatusParams() {
        this.statusType = null;
        this.duration = 60L;
    }

    public V2NIMCustomUserStatusParams(int statusType, long duration) {
        this.statusType = statusType;
        this.duration = duration;
    }

    /**
     * 获取状态值
     *
     * @return 状态值
     */
    public int getStatusType() {
        // Maps a null type to 0, which is below MIN_STATUS_TYPE, so the getter and isValid() agree
        // that such an instance is invalid.
        return statusType == null ? 0 : statusType;
    }

    /**
     * 获取有效时长，单位s
     *
     * @return 有效时长
     */
    public long getDuration() {
        // Unboxing here cannot throw, because both constructors assign a non-null duration.
        return duration;
    }

    /**
     * 获取拓展字段
     *
     * @return 拓展字段
     */
    public String getExtension() {
        return extension;
    }

    /**
     * 设置拓展字段
     *
     * @param extension 拓展字段
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * 是否仅在线有效
     *
     * @return 是否仅在线有效
     */
    public boolean isOnlineOnly() {
        return onlineOnly;
    }

    /**
     * 设置是否仅在线有效
     *
     * @param onlineOnly 是否仅在线有效
     */
    public void setOnlineOnly(boolean onlineOnly) {
        this.onlineOnly = onlineOnly;
    }

    /**
     * 是否多端同步
     *
     * @return 是否多端同步
     */
    public boolean isMultiSync() {
        return multiSync;
    }

    /**
     * 设置是否多端同步
     *
     * @param multiSync 是否多端同步
     */
    public void setMultiSync(boolean multiSync) {
        this.multiSync = multiSync;
    }

    public boolean isValid() {
        // Status types below 10000 are rejected, so 9999 fails and 10000 passes.
        if (statusType == null || statusType < MIN_STATUS_TYPE) {
            Logger.f(TAG, "statusType is invalid");
            return false;
        }
        // Both bounds are inclusive: MAX_DURATION is 7*24*60*60 = 604800 seconds, so 60 and 604800
        // pass while 59 and 604801 fail.
        if (duration == null || duration < MIN_DURATION || duration > MAX_DURATION) {
            Logger.f(TAG, "duration is invalid");
            return false;
        }
        return true;
    }

    public static class Builder {

        private int statusType;

        private long duration;

        private String extension;

        /**
         * These defaults match the outer class's defaults, so an unchanged Builder yields the same
         * flags as the plain constructor.
         */
        private boolean onlineOnly = true;

        private boolean multiSync = false;


        /**
         * Type and duration are required up front because the outer class makes them final.
         */
        public Builder(int statusType, long duration) {
            this.statusType = statusType;
            this.duration = duration;
        }

        /**
         * 设置拓展字段
         *
         * @param extension 拓展字段
         * @return 当前builder
         */
        public Builder extension(String extension) {
            this.extension = extension;
            return this;
        }

        /**
         * 设置是否仅在线有效
         *
         * @param onlineOnly 是否仅在线有效
         * @return 当前builder
         */
        public Builder onlineOnly(boolean onlineOnly) {
            this.onlineOnly = onlineOnly;
            return this;
        }

        /**
         * 设置是否多端同步
         *
         * @param multiSync 是否多端同步
         * @return 当前builder
         */
        public Builder multiSync(boolean multiSync) {
            this.multiSync = multiSync;
            return this;
        }

        public V2NIMCustomUserStatusParams build() {
            // build() does no range checks of its own; callers must still call isValid() on the
            // result.
            V2NIMCustomUserStatusParams customUserStatusParams = new V2NIMCustomUserStatusParams(this.statusType, this.duration);
            customUserStatusParams.setExtension(this.extension);
            customUserStatusParams.setOnlineOnly(this.onlineOnly);
            customUserStatusParams.setMultiSync(this.multiSync);
            return customUserStatusParams;
        }
    }


}
