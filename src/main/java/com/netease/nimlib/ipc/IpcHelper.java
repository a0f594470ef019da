/*
 * Only logs the chatroom enter response under the IpcHelper tag and returns nothing.
 */
package com.netease.nimlib.ipc;

import com.netease.nimlib.log.Logger;

/**
 * 聊天室事件交给调用方一侧。本 SDK 与调用方在同一进程中，结果经聊天室的状态机与通知中心直接送达，这里只记日志。
 */
public class IpcHelper {

    public static void onEnterResponse() {
        Logger.d("IpcHelper", "chatroom enter response");
    }
}
