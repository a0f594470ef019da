/*
 * Keeps the English text shown for numeric error codes in reports, with a fallback string for
 * codes that have no entry, and the service labels that reports are tagged with.
 */
package com.netease.nimlib.report.error;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {

    public static String defaultErrorMessage = "unknown error";
    /**
     * An instance initializer fills this map when the class loads. Entry 500 copies
     * defaultErrorMessage at that moment, so reassigning that field later does not change the
     * entry.
     */
    public static Map<Integer, String> errorMessages = new HashMap<Integer, String>() {
        {
            put(302, "invalid username or password");
            put(403, "permission denied");
            put(404, "not exist");
            put(414, "parameter error");
            put(415, "connection error");
            put(13003, "黑名单用户禁止进入聊天室");
            put(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_BANNED.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_BANNED.getDescription());
            put(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_IN_CHATROOM_BLOCK_LIST.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_IN_CHATROOM_BLOCK_LIST.getDescription());
            put(500, defaultErrorMessage);
        }
    };

    /**
     * Each constant holds the fixed label passed to its constructor, which getName returns
     * unchanged.
     */
    public static enum ServiceType {
        IM_LINK_V1("13-1"),
        IM_LINK_V2("36-1"),
        USER("user"),
        LBS("lbs");

        private final String name;

        ServiceType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
