package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.team.TeamNotifyResponse;

/**
 * P2P 消息下发（消息服务命令 2，同 ConversationSyncUtils 的在线同步命令 7/2）：包体为一条消息，解析同群消息下发
 */
@ResponseInfo(service = {7, 30}, command = "2")
public class TalkNotify extends TeamNotifyResponse {
}
