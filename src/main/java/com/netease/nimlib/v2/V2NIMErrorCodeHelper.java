/*
 * Answers whether an int error code belongs to a fixed set of known V2 codes, and narrows int
 * codes to short. Codes from 100000 to 199999 are split into a code and a sub-code and passed to
 * ErrorCodeCodec; all other codes are cast straight to short.
 */
package com.netease.nimlib.v2;

import android.util.Pair;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

import java.util.HashSet;
import java.util.Set;

public class V2NIMErrorCodeHelper {

    /**
     * Filled once in the static block from the listed enum constants, and only read after that.
     */
    private static final Set<Integer> knownErrorCodes = new HashSet<>();

    static {
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_FORBIDDEN.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_NOT_FOUND.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_PARAMETER_ERROR.getCode());

        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_MULTI_LOGIN_FORBIDDEN.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_SERVER_INTERNAL_ERROR.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_IM_DISABLED.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_SERVICE_ADDRESS_INVALID.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_APPKEY_NOT_EXIST.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_BUNDLEID_CHECK_FAILED.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_TOKEN.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_ROBOT_NOT_ALLOWED.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_CHAT_BANNED.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_BANNED.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_CHATROOM_CLOSED.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_IN_CHATROOM_BLOCK_LIST.getCode());
    }

    public static boolean isKnownErrorCode(int errcode) {
        return knownErrorCodes.contains(errcode);
    }

    private static Pair<Integer, Integer> splitErrorCode(int errcode) {
        // Integer division gives 1 only for 100000 through 199999, so every other code, including
        // negative ones, returns null.
        if (errcode / 100000 != 1) {
            return null;
        }
        // For example, 102404 leaves 2404, which gives code 2 and sub-code 404.
        int remainder = errcode % 100000;
        int code = remainder / 1000;
        int sub = remainder % 1000;
        return new Pair<>(code, sub);
    }

    public static short convertErrorCode(int errcode) {
        Pair<Integer, Integer> splitted = splitErrorCode(errcode);
        if (splitted == null) {
            // The cast keeps the low 16 bits, so 404 stays 404 while 70000 becomes 4464.
            return (short) errcode;
        }
        return ErrorCodeCodec.encodeErrorCode(splitted.first, splitted.second);
    }
}
