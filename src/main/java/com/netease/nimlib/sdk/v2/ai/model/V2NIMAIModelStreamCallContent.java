/*
 * Mutable holder for the text gathered so far from a stream, its type, and the chunk that last
 * contributed. Setters let it be updated in place, and copy takes a separate snapshot of the three
 * fields.
 */
package com.netease.nimlib.sdk.v2.ai.model;

import java.io.Serializable;

/**
 * AI聚合的内容的类，包含消息内容及其类型信息
 */
public class V2NIMAIModelStreamCallContent implements Serializable {

    /**
     * 内容
     */
    private String msg;

    /**
     * AI内容类型
     */
    private int type;

    /**
     * 当前聚合内容的最后一个数据块
     */
    private V2NIMAIModelStreamCallChunk lastChunk;

    /**
     * This constructor leaves msg and lastChunk null and type 0. copy builds its new instance with
     * it before filling the fields.
     */
    public V2NIMAIModelStreamCallContent() {
    }

    public V2NIMAIModelStreamCallContent(String msg, int type, V2NIMAIModelStreamCallChunk lastChunk) {
        this.msg = msg;
        this.type = type;
        this.lastChunk = lastChunk;
    }

    /**
     * 获取消息内容
     *
     * @return 消息内容
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 设置消息内容
     *
     * @param msg 消息内容
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 获取AI内容类型
     *
     * @return AI内容类型
     */
    public int getType() {
        return type;
    }

    /**
     * 设置AI内容类型
     *
     * @param type AI内容类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取当前聚合内容的最后一个数据块
     *
     * @return 最后一个数据块
     */
    public V2NIMAIModelStreamCallChunk getLastChunk() {
        return lastChunk;
    }

    /**
     * 设置当前聚合内容的最后一个数据块
     *
     * @param lastChunk 最后一个数据块
     */
    public void setLastChunk(V2NIMAIModelStreamCallChunk lastChunk) {
        this.lastChunk = lastChunk;
    }

    @Override
    public String toString() {
        // msg is always replaced by a fixed run of asterisks, with no plain-text switch. lastChunk
        // prints through its own toString, which applies that class's masking rule.
        return "V2NIMAIModelStreamCallContent{" +
                "msg='" + "******" + '\'' +
                ", type=" + type +
                ", lastChunk=" + lastChunk +
                '}';
    }

    /**
     * This is a shallow copy. Setters on the copy do not touch the original, but both share the
     * same lastChunk object. The chunk class has no setters, so sharing it does not let one holder
     * change the other's chunk.
     */
    public V2NIMAIModelStreamCallContent copy() {
        V2NIMAIModelStreamCallContent content = new V2NIMAIModelStreamCallContent();
        content.msg = this.msg;
        content.type = this.type;
        content.lastChunk = this.lastChunk;
        return content;
    }
}
