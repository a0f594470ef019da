/*
 * Immutable value that pairs a pinned message's MessageKey with a PinOption. The PinOption holds
 * who pinned it, the extension text, and the create and update times. All values are fixed by the
 * constructors and exposed only through getters.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.model.MessageKey;

/**
 * 一条被 Pin 的消息：消息键与 Pin 的操作信息
 */
public class PinMessageInfo {

    /**
     * Pin 的操作者、扩展与时间
     */
    public static class PinOption {
        /**
         * All four fields are final. The times are stored exactly as the caller passes them, with
         * no unit conversion or validation here.
         */
        private final String account;
        private final String ext;
        private final long createTime;
        private final long updateTime;

        public PinOption(String account, String ext, long createTime, long updateTime) {
            this.account = account;
            this.ext = ext;
            this.createTime = createTime;
            this.updateTime = updateTime;
        }

        public String getAccount() {
            return account;
        }

        public String getExt() {
            return ext;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }
    }

    private final MessageKey key;
    private final PinOption pinOption;

    public PinMessageInfo(MessageKey key, PinOption pinOption) {
        this.key = key;
        this.pinOption = pinOption;
    }

    public MessageKey getKey() {
        return key;
    }

    public PinOption getPinOption() {
        return pinOption;
    }
}
