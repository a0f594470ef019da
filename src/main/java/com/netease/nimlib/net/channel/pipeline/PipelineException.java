/*
 * Unchecked exception for pipeline failures. When a cause is present, toString appends it, e.g.
 * "...PipelineException: open failed, inner cause:java.io.IOException: reset".
 */
package com.netease.nimlib.net.channel.pipeline;

/**
 * 管道异常
 */
public class PipelineException extends RuntimeException {
    public PipelineException() {
        super();
    }

    public PipelineException(String message, Throwable cause) {
        super(message, cause);
    }

    public PipelineException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return getCause() != null ? String.format("%s, inner cause:%s", super.toString(), getCause().toString()) : super.toString();
    }
}
