/*
 * Reuses the shared regenerate-AI-message response parser for service 29, command 40, changing
 * only the name it reports.
 */
package com.netease.nimlib.v2.response;

import com.netease.nimlib.biz.response.ResponseInfo;

@ResponseInfo(service = 29, command = "40")
public class RegenAIMessageResponse extends com.netease.nimlib.biz.ai.RegenAIMessageResponse {
    @Override
    public String getName() {
        return "V2RegenAIMessageResponse";
    }
}
