package com.netease.nimlib.v2.response;

import com.netease.nimlib.biz.response.ResponseCommand;

/**
 * Bound to service 29, command 40. Parsing is inherited; only the log name differs.
 */
@ResponseCommand(service = 29, command = "40")
public class RegenAIMessageResponse extends com.netease.nimlib.biz.ai.RegenAIMessageResponse {
    @Override
    public String getName() {
        return "V2RegenAIMessageResponse";
    }
}
