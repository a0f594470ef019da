/*
 * Immutable value for one piece of a streamed message: text, message time, piece time, a type code
 * and the piece's index. It is filled once by the public constructor and exposed only through
 * getters, so a chunk never changes after creation. toString hides the raw text unless logging is
 * enabled.
 */
package com.netease.nimlib.sdk.v2.message.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;

import java.io.Serializable;

public class V2NIMMessageStreamChunk implements Serializable {

    /**
     * 消息分段内容
     */
    private String content;

    /**
     * 消息创建时间
     */
    private long messageTime;

    /**
     * 分段创建时间
     */
    private long chunkTime;

    /**
     * 消息类型
     */
    private int type = 0;

    /**
     * 分段下标
     */
    private int index;

    /**
     * Only reachable from inside the class; it leaves content null and the numeric fields at zero.
     */
    private V2NIMMessageStreamChunk(){

    }

    public V2NIMMessageStreamChunk(String content, long messageTime, long chunkTime, int type, int index) {
        this.content = content;
        this.messageTime = messageTime;
        this.chunkTime = chunkTime;
        this.type = type;
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public long getChunkTime() {
        return chunkTime;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        // When Logger.isLoggable() is true the content is printed verbatim; otherwise it goes
        // through PrivacyUtil.desensitize. The times, type and index are printed unchanged either
        // way.
        if (Logger.isLoggable()) {
            return "V2NIMMessageStreamChunk{" +
                    "content='" + content + '\'' +
                    ", messageTime=" + messageTime +
                    ", chunkTime=" + chunkTime +
                    ", type=" + type +
                    ", index=" + index +
                    '}';
        }else{
            return "V2NIMMessageStreamChunk{" +
                    "content='" + PrivacyUtil.desensitize(content) + '\'' +
                    ", messageTime=" + messageTime +
                    ", chunkTime=" + chunkTime +
                    ", type=" + type +
                    ", index=" + index +
                    '}';
        }
    }
}
