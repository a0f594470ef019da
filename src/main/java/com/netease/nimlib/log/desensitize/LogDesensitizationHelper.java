/*
 * Hides sensitive content in log text. Download URLs become a case-swapped Base64 encoding when
 * the given config asks for it. Console messages go through PrivacyUtil unless
 * SDKOptions.consoleLogEnabled is on, and the global check reads that flag only after SdkConfig
 * reports initialization.
 */
package com.netease.nimlib.log.desensitize;

import android.util.Base64;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.misc.model.LogDesensitizationConfig;

import java.nio.charset.StandardCharsets;

/**
 * 日志脱敏工具类
 */
public class LogDesensitizationHelper {

    /**
     * 下载地址脱敏
     *
     * @param originStr 原始日志
     * @param config    设置
     * @return 处理后的日志
     */
    public static String maskDownloadUrl(String originStr, LogDesensitizationConfig config) {
        // Only a non-null config with hiding turned on changes the text; otherwise the original
        // string is returned as is.
        String resultStr;
        if (config != null && config.isHideDownloadUrl()) {
            resultStr = encodeString(originStr);
        } else {
            resultStr = originStr;
        }
        return resultStr;
    }

    /**
     * 控制台日志脱敏
     *
     * @param message 需要打印的message
     * @return 控制台日志开启时原样返回，否则返回脱敏后字符串
     */
    public static String desensitize(CharSequence message) {
        // With console logging on, the message goes out unmasked, and a null message becomes the
        // string "null".
        if (isGlobalConsoleLogEnabled()) {
            return String.valueOf(message);
        }
        return PrivacyUtil.desensitize(message);
    }

    /**
     * 获取字符串对应的Base64编码结果大小写转换后的结果
     *
     * @param originStr 原始字符串
     * @return Base64编码结果大小写转换后的结果
     */
    public static String encodeString(String originStr) {
        if (NimUtils.isEmpty((CharSequence) originStr)) {
            return originStr;
        }
        String resultStr = originStr;
        StringBuilder builder = new StringBuilder();
        try {
            // Base64.DEFAULT wraps long output with line breaks and ends it with a newline, so the
            // result contains newline characters.
            byte[] encodeBytes = Base64.encode(resultStr.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            resultStr = new String(encodeBytes, StandardCharsets.UTF_8);

            char[] chars = resultStr.toCharArray();
            int length = chars.length;
            // Swaps the case of every ASCII letter and leaves digits, '+', '/', '=' and newlines
            // alone; for example "a" encodes to "YQ==" and comes out as "yq==".
            for (int i = 0; i < length; i++) {
                char charactor = chars[i];
                if (charactor >= 'A' && charactor <= 'Z') {
                    charactor = (char) (charactor + 32);
                } else if (charactor >= 'a' && charactor <= 'z') {
                    charactor = (char) (charactor - 32);
                }
                builder.append(charactor);
            }
        } catch (Throwable e) {
            Logger.e("LogDesensitizationConfigHelper", "encodeString Exception", e);
        }
        return builder.toString();
    }

    public static boolean isConsoleLogEnabled(SDKOptions options) {
        return options != null && options.consoleLogEnabled;
    }

    public static boolean isGlobalConsoleLogEnabled() {
        // The initialization check comes first so SDK options are never read before the SDK is set
        // up.
        return SdkConfig.isInitialized() && SdkConfig.getSDKOptions().consoleLogEnabled;
    }
}
