/*
 * Helpers for channel code: running a task without letting an executor rejection escape, and
 * picking the shared exception that describes a transport that is not open.
 */
package com.netease.nimlib.net.channel.util;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.channel.pipeline.PipelineContext;

import java.nio.channels.ClosedChannelException;
import java.nio.channels.NotYetConnectedException;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class ThreadUtil {
    static final ClosedChannelException CLOSED_CHANNEL_EXCEPTION = new ClosedChannelException();
    static final NotYetConnectedException NOT_CONNECTED_EXCEPTION = new NotYetConnectedException();

    public static void executeSafely(Executor executor, Runnable task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException re) {
            Logger.warn("socket", "execute task in terminated event loog");
        }
    }

    /**
     * Returns null while the transport is open. Otherwise it returns NotYetConnectedException if
     * the context is still active, else ClosedChannelException.
     */
    public static Exception getChannelException(PipelineContext context) {
        if (!context.getTransport().isOpen()) {
            return context.isActive() ? NOT_CONNECTED_EXCEPTION : CLOSED_CHANNEL_EXCEPTION;
        }
        return null;
    }
}
