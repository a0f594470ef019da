/*
 * Runs a local text anti-spam check through the message service, using the given config path, and
 * wraps the outcome together with the original text in a V2 result object.
 */
package com.netease.nimlib.sdk.v2.utils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;
import com.netease.nimlib.v2.message.result.impl.AntispamResultImpl;

public class V2NIMClientAntispamUtil {

    public static V2NIMClientAntispamResult checkTextAntispam(String text, String configPath) {
        LocalAntiSpamResult result = NIMClient.getService(MsgService.class).checkLocalAntiSpam(text, configPath);
        return AntispamResultImpl.fromLocalResult(result, text);
    }
}
