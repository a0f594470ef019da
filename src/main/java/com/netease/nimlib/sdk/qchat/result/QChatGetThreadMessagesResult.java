/*
 * Immutable holder, built once in its constructor, that bundles a thread's root message, its
 * thread info and the messages inside it; each getter returns the same reference it was given, and
 * toString prints all three.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageThreadInfo;

import java.io.Serializable;
import java.util.List;

/**
 * thread 根消息及其中的消息
 */
public class QChatGetThreadMessagesResult implements Serializable {

    private final QChatMessage thread;

    private final QChatMessageThreadInfo threadInfo;

    /**
     * Stored as passed, not copied, so later changes the caller makes to this list show through
     * getMessages.
     */
    private final List<QChatMessage> messages;

    public QChatGetThreadMessagesResult(QChatMessage thread, QChatMessageThreadInfo threadInfo, List<QChatMessage> messages) {
        this.thread = thread;
        this.threadInfo = threadInfo;
        this.messages = messages;
    }

    public QChatMessage getThread() {
        return thread;
    }

    public QChatMessageThreadInfo getThreadInfo() {
        return threadInfo;
    }

    public List<QChatMessage> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return "QChatGetThreadMessagesResult{" +
                "thread=" + thread +
                ", threadInfo=" + threadInfo +
                ", messages=" + messages +
                '}';
    }
}
