package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.response.ResponseInfo;

/**
 * 发送群消息（V2TalkRequestAlt，群服务命令 2）的回包，包体同 {@link TalkResponse}
 */
@ResponseInfo(service = {8, 31}, command = "2")
public class TeamTalkResponse extends TalkResponse {
}
