/*
 * Immutable delete options that can only be created through the nested builder, because the
 * constructor is private.
 */
package com.netease.nimlib.sdk.v2.friend.param;

import java.io.Serializable;

/**
 * 删除好友的参数
 */
public class V2NIMFriendDeleteParams implements Serializable {

    /** 是否同时删除备注 */
    private final boolean deleteAlias;

    private V2NIMFriendDeleteParams(boolean deleteAlias) {
        this.deleteAlias = deleteAlias;
    }

    public boolean isDeleteAlias() {
        return deleteAlias;
    }

    /**
     * Usage: builder().withDeleteAlias(true).build(). Calling build() without withDeleteAlias
     * yields deleteAlias false.
     */
    public static final class V2NIMFriendDeleteParamsBuilder {

        /** 默认不删除备注 */
        private boolean deleteAlias;

        private V2NIMFriendDeleteParamsBuilder() {
        }

        public static V2NIMFriendDeleteParamsBuilder builder() {
            return new V2NIMFriendDeleteParamsBuilder();
        }

        public V2NIMFriendDeleteParamsBuilder withDeleteAlias(boolean deleteAlias) {
            this.deleteAlias = deleteAlias;
            return this;
        }

        /**
         * Each call creates a new params object from the current flag, so one builder can produce
         * several objects.
         */
        public V2NIMFriendDeleteParams build() {
            return new V2NIMFriendDeleteParams(deleteAlias);
        }
    }
}
