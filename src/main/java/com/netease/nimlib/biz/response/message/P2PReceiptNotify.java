package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.push.SinglePropertyPush;
import com.netease.nimlib.biz.response.ResponseInfo;

/**
 * 对方发来的 P2P 已读回执（消息服务命令 3，本项目自定的命令号）：包体为一个属性，2 已读的对方帐号，7 已读到的消息时间
 */
@ResponseInfo(service = {7, 30}, command = "3")
public class P2PReceiptNotify extends SinglePropertyPush {
}
