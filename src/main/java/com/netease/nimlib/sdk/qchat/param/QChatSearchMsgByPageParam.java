/*
 * Message search request: only the keyword is fixed at construction, and the server, channel,
 * sender, time range, type and subtype lists, self flag, order, limit, sort and cursor are all
 * optional and set afterwards. Every optional field is a boxed type, list or reference, so null
 * stands for not set. toString prints all thirteen fields.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.qchat.enums.QChatMessageSearchSortEnum;
import java.util.List;

/**
 * 分页检索消息
 */
public class QChatSearchMsgByPageParam {

    private final String keyword;

    private Long serverId;

    private Long channelId;

    private String fromAccount;

    /**
     * fromTime and toTime are independent boxed values; nothing here checks that fromTime is at
     * most toTime.
     */
    private Long fromTime;

    private Long toTime;

    /**
     * Both lists are stored by reference through their setters, without copies or element checks.
     */
    private List<MsgTypeEnum> msgTypes;

    private List<Integer> subTypes;

    private Boolean includeSelf;

    /**
     * true 按时间升序，false 降序
     */
    private Boolean order;

    private Integer limit;

    private QChatMessageSearchSortEnum sort;

    private String cursor;

    /**
     * Takes only the keyword and does not check it for null or emptiness.
     */
    public QChatSearchMsgByPageParam(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public Long getFromTime() {
        return fromTime;
    }

    public void setFromTime(Long fromTime) {
        this.fromTime = fromTime;
    }

    public Long getToTime() {
        return toTime;
    }

    public void setToTime(Long toTime) {
        this.toTime = toTime;
    }

    public List<MsgTypeEnum> getMsgTypes() {
        return msgTypes;
    }

    public void setMsgTypes(List<MsgTypeEnum> msgTypes) {
        this.msgTypes = msgTypes;
    }

    public List<Integer> getSubTypes() {
        return subTypes;
    }

    public void setSubTypes(List<Integer> subTypes) {
        this.subTypes = subTypes;
    }

    /**
     * Returns the boxed Boolean, which is null until set, so a caller that writes if
     * (param.isIncludeSelf()) gets a NullPointerException while it is unset.
     */
    public Boolean isIncludeSelf() {
        return includeSelf;
    }

    public void setIncludeSelf(Boolean includeSelf) {
        this.includeSelf = includeSelf;
    }

    /**
     * Returns null when no order was set, besides the true and false cases described on the field.
     */
    public Boolean getOrder() {
        return order;
    }

    public void setOrder(Boolean order) {
        this.order = order;
    }

    public Integer getLimit() {
        return limit;
    }

    /**
     * Null leaves the limit unset; unlike the channel search param, no positive check applies
     * here.
     */
    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public QChatMessageSearchSortEnum getSort() {
        return sort;
    }

    public void setSort(QChatMessageSearchSortEnum sort) {
        this.sort = sort;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    @Override
    public String toString() {
        return "QChatSearchMsgByPageParam{" +
                "keyword=" + keyword +
                ", serverId=" + serverId +
                ", channelId=" + channelId +
                ", fromAccount=" + fromAccount +
                ", fromTime=" + fromTime +
                ", toTime=" + toTime +
                ", msgTypes=" + msgTypes +
                ", subTypes=" + subTypes +
                ", includeSelf=" + includeSelf +
                ", order=" + order +
                ", limit=" + limit +
                ", sort=" + sort +
                ", cursor=" + cursor +
                '}';
    }
}
