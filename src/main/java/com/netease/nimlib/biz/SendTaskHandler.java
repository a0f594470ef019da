package com.netease.nimlib.biz;

import com.netease.nimlib.biz.task.SendTask;

/**
 * 接收发送任务的一方（如聊天室 core）：登记任务并经自己的连接发出
 */
public interface SendTaskHandler {

    /**
     * @return 任务是否被接受
     */
    boolean addSendTask(SendTask task);
}
