package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.push.SinglePropertyPush;
import com.netease.nimlib.biz.response.ResponseInfo;

/**
 * 在线下发的系统通知（好友申请、入群申请与邀请等；消息服务命令 4，本项目自定的命令号）：包体为一个系统通知属性，
 * 字段同登录同步的系统通知（见 SystemMessageHandler）
 */
@ResponseInfo(service = {7, 30}, command = "4")
public class SystemMessageNotify extends SinglePropertyPush {
}
