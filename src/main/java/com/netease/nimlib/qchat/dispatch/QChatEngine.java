/*
 * Builds the base engine with a new QChatHandlerRegistry, passing the given task executor and
 * response dispatcher through unchanged.
 */
package com.netease.nimlib.qchat.dispatch;

import com.netease.nimlib.biz.core.BaseEngine;
import com.netease.nimlib.biz.core.QChatCoreContract;
import com.netease.nimlib.thread.executor.TaskExecutor;

/**
 * 圈组引擎实现类
 */
public class QChatEngine extends BaseEngine {

    public QChatEngine(TaskExecutor taskExecutor, QChatCoreContract responseDispatcher) {
        super(new QChatHandlerRegistry(), taskExecutor, responseDispatcher);
    }
}
