/*
 * Registers a common response for service 26, command 8, with all parsing inherited.
 */
package com.netease.nimlib.v2.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.common.CommonResponse;

@ResponseInfo(service = 26, command = "8")
public class ConversationPacketBase extends CommonResponse {
}
