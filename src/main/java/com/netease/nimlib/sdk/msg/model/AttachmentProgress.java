/*
 * Immutable snapshot of an attachment transfer, identified by the message's client id, holding the
 * bytes transferred so far and the total.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * 附件上传/下载进度
 */
public class AttachmentProgress implements Serializable {

    /** 消息的客户端 id */
    private final String uuid;

    /** 已传输的字节数 */
    private final long transferred;

    /** 总字节数 */
    private final long total;

    /**
     * Values are stored without checks, and total may be 0. A caller that computes a percentage as
     * transferred * 100 / total must guard against that; for example, 512 of 2048 gives 25.
     */
    public AttachmentProgress(String uuid, long transferred, long total) {
        this.uuid = uuid;
        this.transferred = transferred;
        this.total = total;
    }

    public String getUuid() {
        return uuid;
    }

    public long getTransferred() {
        return transferred;
    }

    public long getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "AttachmentProgress{uuid='" + uuid + "', transferred=" + transferred + ", total=" + total + '}';
    }
}
