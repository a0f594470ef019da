package com.netease.nimlib.sdk.v2.passthrough.enums;

/**
 * 代理请求方式枚举
 */
public enum  V2NIMProxyRequestMethod {
    /**
     * GET
     */
    V2NIM_PROXY_REQUEST_METHOD_GET(1),

    /**
     * POST
     */
    V2NIM_PROXY_REQUEST_METHOD_POST(2),

    /**
     * PUT
     */
    V2NIM_PROXY_REQUEST_METHOD_PUT(3),

    /**
     * DELETE
     */
    V2NIM_PROXY_REQUEST_METHOD_DELETE(4);

    /**
     * The value field holds the integer code that typeOfValue matches against, for example 2 for
     * POST.
     */
    private int value;

    /**
     * 构造
     *
     * @param value 枚举值
     */
    V2NIMProxyRequestMethod(int value) {
        this.value = value;
    }

    /**
     * 获取枚举对应的值
     *
     * @return int
     */
    public int getValue() {
        return value;
    }

    /**
     * 生成枚举
     *
     * @param value 枚举值
     * @return V2NIMProxyRequestMethod，无匹配时为 null
     */
    public static V2NIMProxyRequestMethod typeOfValue(int value) {
        // The lookup is a linear scan over values(); unknown codes such as 0 or 5 match no
        // constant.
        for (V2NIMProxyRequestMethod type : values()) {
            if (type.value == value) {
                return type;
            }
        }

        // Callers must handle null for codes outside one through four.
        return null;
    }
}
