package com.netease.nimlib.plugin.interact;

import com.netease.nimlib.biz.task.SendTask;

/**
 * 与 V2 聊天室模块的交互：按聊天室客户端 id 发任务、查 AppKey 与账号
 */
public interface IV2ChatRoomInteract {

    /**
     * clientId selects one chat room client, and all three methods are keyed on it.
     */
    void addSendTask(int clientId, SendTask task);

    String getAppKeyByRoomClientId(int clientId);

    String getAccountByRoomClientId(int clientId);
}
