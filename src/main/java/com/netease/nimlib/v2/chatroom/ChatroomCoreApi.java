/*
 * Chatroom core contract adding no members beyond SendTaskHandler.
 */
package com.netease.nimlib.v2.chatroom;

import com.netease.nimlib.biz.SendTaskHandler;

public interface ChatroomCoreApi extends SendTaskHandler {
}
