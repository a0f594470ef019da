/*
 * Maps every SDK result to a numeric code and an English description, and provides a reverse
 * lookup by number. The static initializer fills a HashMap from values() when the enum class
 * loads. fromCode then does a single map lookup instead of scanning all constants.
 */
package com.netease.nimlib.sdk.v2;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 错误码
 * <p>
 * 服务端错误码按来源编码为 100000 + 来源 * 1000 + 码（码为 0 ~ 511，见 ErrorCodeCodec）；
 * 客户端错误码位于 190000 ~ 199999。网络错误（CONNECT_FAILED ~ REQUEST_FAILED）与
 * 服务端协议错误（SERVER_INTERNAL_ERROR ~ PROTOCOL_BLACKHOLE_FILTERED）各自连续，调用方按区间判断。
 */
public enum V2NIMErrorCode {
    /**
     * 成功
     */
    V2NIM_ERROR_CODE_SUCCESS(200, "success"),

    // 通用服务端错误
    V2NIM_ERROR_CODE_FORBIDDEN(403, "forbidden"),
    /**
     * These three entries use plain HTTP-style numbers, so they fall outside the source-based
     * encoding that the server entries below follow.
     */
    V2NIM_ERROR_CODE_NOT_FOUND(404, "not found"),
    V2NIM_ERROR_CODE_PARAMETER_ERROR(414, "parameter error"),

    // 服务端或协议错误
    V2NIM_ERROR_CODE_SERVER_INTERNAL_ERROR(101001, "server internal error"),
    V2NIM_ERROR_CODE_MULTI_LOGIN_FORBIDDEN(101002, "multi login forbidden"),
    V2NIM_ERROR_CODE_IM_DISABLED(101003, "IM disabled"),
    V2NIM_ERROR_CODE_SERVICE_ADDRESS_INVALID(101004, "service address invalid"),
    V2NIM_ERROR_CODE_APPKEY_NOT_EXIST(101005, "appkey not exist"),
    V2NIM_ERROR_CODE_BUNDLEID_CHECK_FAILED(101006, "bundleid check failed"),
    V2NIM_ERROR_CODE_CALLBACK_FORBIDDEN(101007, "callback forbidden"),
    V2NIM_ERROR_CODE_PROTOCOL_BLACKHOLE_FILTERED(101008, "protocol filtered by blackhole rule"),

    // 账号
    V2NIM_ERROR_CODE_INVALID_TOKEN(102302, "invalid token"),
    V2NIM_ERROR_CODE_ROBOT_NOT_ALLOWED(102403, "robot not allowed"),
    V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST(102404, "account not exist"),
    V2NIM_ERROR_CODE_ACCOUNT_CHAT_BANNED(102421, "account chat banned"),
    V2NIM_ERROR_CODE_ACCOUNT_BANNED(102422, "account banned"),
    V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST(102426, "account in block list"),

    // 好友
    V2NIM_ERROR_CODE_FRIEND_ALREADY_EXIST(104405, "friend already exist"),
    V2NIM_ERROR_CODE_FRIEND_OPERATION_RATE_LIMIT(104449, "friend operation rate limit"),

    // 消息与会话
    V2NIM_ERROR_CODE_SERVER_ANTISPAM(107451, "message hit server antispam"),
    /**
     * Follows the same rule: 109404 is source 9 and code 404. The grouping comments are only for
     * reading; map lookup does not depend on declaration order.
     */
    V2NIM_ERROR_CODE_CONVERSATION_NOT_EXIST(109404, "conversation not exist"),

    // 群组
    V2NIM_ERROR_CODE_TEAM_MEMBER_NOT_EXIST(108404, "team member not exist"),

    // 聊天室
    V2NIM_ERROR_CODE_CHATROOM_CLOSED(113304, "chatroom closed"),
    V2NIM_ERROR_CODE_ACCOUNT_IN_CHATROOM_BLOCK_LIST(113426, "account in chatroom block list"),

    // 信令
    V2NIM_ERROR_CODE_SIGNALLING_MEMBER_NOT_EXIST(118404, "signalling member not exist"),

    // 客户端通用错误
    V2NIM_ERROR_CODE_INTERNAL(190001, "internal error"),
    V2NIM_ERROR_CODE_ILLEGAL_STATE(190002, "illegal state"),
    V2NIM_ERROR_CODE_MISUSE(191001, "misuse"),
    V2NIM_ERROR_CODE_CANCELLED(191002, "operation cancelled"),
    V2NIM_ERROR_CODE_CALLBACK_FAILED(191003, "callback failed"),
    V2NIM_ERROR_CODE_INVALID_PARAMETER(191004, "invalid parameter"),
    V2NIM_ERROR_CODE_TIMEOUT(191005, "timeout"),
    V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST(191006, "resource not exist"),
    V2NIM_ERROR_CODE_RESOURCE_ALREADY_EXIST(191007, "resource already exist"),
    V2NIM_ERROR_CODE_NEED_RETRY(191008, "need retry"),
    V2NIM_ERROR_CODE_LAST_KICKED(191009, "last kicked"),

    // 网络错误
    V2NIM_ERROR_CODE_CONNECT_FAILED(192001, "connect failed"),
    V2NIM_ERROR_CODE_CONNECT_TIMEOUT(192002, "connect timeout"),
    V2NIM_ERROR_CODE_DISCONNECTED(192003, "disconnected"),
    V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT(192004, "protocol timeout"),
    V2NIM_ERROR_CODE_PROTOCOL_SEND_FAILED(192005, "protocol send failed"),
    V2NIM_ERROR_CODE_REQUEST_FAILED(192006, "request failed"),

    // 数据库错误
    V2NIM_ERROR_CODE_DATABASE_READ_FAILED(193001, "database read failed"),
    V2NIM_ERROR_CODE_DATABASE_WRITE_FAILED(193002, "database write failed"),

    // 文件错误
    V2NIM_ERROR_CODE_FILE_NOT_FOUND(194001, "file not found"),
    V2NIM_ERROR_CODE_FILE_UPLOAD_FAILED(194002, "file upload failed"),
    V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED(194003, "file download failed"),

    // 反垃圾
    V2NIM_ERROR_CODE_CLIENT_ANTISPAM(195001, "message hit client antispam");

    /**
     * Keyed by the numeric code. If two constants shared a code, the one declared later would
     * overwrite the earlier one during the loop below.
     */
    private static final Map<Integer, V2NIMErrorCode> BY_CODE = new HashMap<>();

    static {
        // Runs once when the class initializes, after all constants exist. This makes BY_CODE
        // complete before fromCode can be called.
        for (V2NIMErrorCode errorCode : values()) {
            BY_CODE.put(errorCode.code, errorCode);
        }
    }

    private final int code;

    private final String description;

    V2NIMErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * 按数值查找错误码，未知的返回 null
     */
    public static V2NIMErrorCode fromCode(int code) {
        // Returns null for any number not declared above. For example, fromCode(101002) gives
        // MULTI_LOGIN_FORBIDDEN, while fromCode(500) gives null, so callers must null-check.
        return BY_CODE.get(code);
    }
}
