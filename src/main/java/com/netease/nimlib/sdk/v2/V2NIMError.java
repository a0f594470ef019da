package com.netease.nimlib.sdk.v2;

import java.util.Map;

/**
 * SDK 错误信息
 */
public interface V2NIMError {
    /**
     * 获取错误码
     *
     * @return 错误码
     */
    int getCode();

    /**
     * 获取错误描述
     *
     * @return 错误描述
     */
    String getDesc();

    /**
     * 获取附加信息
     *
     * @return 附加信息
     */
    Map<String, Object> getDetail();
}
