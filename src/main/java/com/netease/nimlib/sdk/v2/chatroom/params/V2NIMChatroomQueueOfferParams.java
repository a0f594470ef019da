/*
 * Describes one key/value element to put into a chatroom queue. The key and value are fixed at
 * construction; the transient flag and owner account are optional and set later. isValid requires
 * only a non-empty key and value.
 */
package com.netease.nimlib.sdk.v2.chatroom.params;

import android.text.TextUtils;

/**
 * 设置聊天室队列元素参数
 */
public class V2NIMChatroomQueueOfferParams {
    /**
     * 队列元素的key（必填）
     */
    private final String elementKey;

    /**
     * 队列元素的value（必填）
     */
    private final String elementValue;

    /**
     * 是否为临时队列元素。true：临时队列元素；false（默认）：非临时队列元素
     */
    private boolean isTransient = false;

    /**
     * 如果是自定义临时队列元素，需要指定自定义临时队列元素所有者的accountId
     */
    private String elementOwnerAccountId;

    /**
     * Leaves both key and value null, so an instance made this way always fails isValid.
     */
    private V2NIMChatroomQueueOfferParams() {
        this.elementKey = null;
        this.elementValue = null;
    }

    /**
     * Values are stored as given; emptiness is checked only by isValid.
     */
    public V2NIMChatroomQueueOfferParams(String elementKey, String elementValue) {
        this.elementKey = elementKey;
        this.elementValue = elementValue;
    }

    /**
     * 获取队列元素的key（必填）
     */
    public String getElementKey() {
        return elementKey;
    }

    /**
     * 获取队列元素的value（必填）
     */
    public String getElementValue() {
        return elementValue;
    }

    /**
     * 是否为临时队列元素。true：临时队列元素；false（默认）：非临时队列元素
     */
    public boolean isTransient() {
        return isTransient;
    }

    /**
     * 设置是否为临时队列元素
     */
    public void setTransient(boolean aTransient) {
        isTransient = aTransient;
    }

    /**
     * 获取如果是自定义临时队列元素，需要指定自定义临时队列元素所有者的accountId
     */
    public String getElementOwnerAccountId() {
        return elementOwnerAccountId;
    }

    /**
     * 设置如果是自定义临时队列元素，需要指定自定义临时队列元素所有者的accountId
     */
    public void setElementOwnerAccountId(String elementOwnerAccountId) {
        this.elementOwnerAccountId = elementOwnerAccountId;
    }

    /**
     * 校验V2NIMChatroomQueueOfferParams对象的合法性
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats both null and "" as empty, so either value in the key is
        // rejected.
        if (TextUtils.isEmpty(elementKey)) {
            return false;
        }

        // Same rule for the value. The transient flag and owner account are not checked, so a
        // transient element with no owner still passes.
        return !TextUtils.isEmpty(elementValue);
    }
}
