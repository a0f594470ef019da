package com.netease.nimlib.v2;

/**
 * V2 客户端错误码的组成：1、两位类别、三位序号，如 makeCode(91, 4) 为 191004（参数错误）
 */
public class V2ResponseCodes {

    public static int makeCode(int category, int index) {
        // The layout only holds while category is 10 to 99 and index is 0 to 999. For example,
        // makeCode(91, 4) = 100000 + 91000 + 4 = 191004.
        return 100000 + category * 1000 + index;
    }
}
