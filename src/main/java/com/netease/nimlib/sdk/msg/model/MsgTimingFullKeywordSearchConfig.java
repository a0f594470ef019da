/*
 * Conditions for a cloud full-text search ordered by time. It parallels MsgFullKeywordSearchConfig
 * but has no session limit and uses a SearchOrderEnum instead of a boolean. Keyword and time range
 * are fixed by the constructor. Limit, order and filters have setters that store values unchecked
 * and by reference.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.Serializable;
import java.util.List;

/**
 * 云端全文检索（按时间排序）的条件
 */
public class MsgTimingFullKeywordSearchConfig implements Serializable {

    /** 关键字 */
    private String keyword;

    /** 时间范围 */
    private long fromTime;

    /**
     * Upper end of the range; nothing checks it against fromTime.
     */
    private long toTime;

    /** 消息条数上限 */
    private int msgLimit;

    /** 时间排序 */
    private SearchOrderEnum order = SearchOrderEnum.DESC;

    /** 只查这些单聊、群与发送者，为 null 时不限 */
    private List<String> p2pList;

    /**
     * Team filter; null means no limit, as for p2pList.
     */
    private List<String> teamList;

    private List<String> senderList;

    /** 只查这些消息类型与子类型，为 null 时不限 */
    private List<MsgTypeEnum> msgTypeList;

    private List<Integer> msgSubtypeList;

    /**
     * Sets only keyword and time range; msgLimit stays 0, order stays DESC and every filter list
     * stays null until set.
     */
    public MsgTimingFullKeywordSearchConfig(String keyword, long fromTime, long toTime) {
        this.keyword = keyword;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getFromTime() {
        return fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    public int getMsgLimit() {
        return msgLimit;
    }

    public void setMsgLimit(int msgLimit) {
        this.msgLimit = msgLimit;
    }

    /**
     * Starts as SearchOrderEnum.DESC. setOrder(null) replaces it with null, because the setter
     * does not check its argument.
     */
    public SearchOrderEnum getOrder() {
        return order;
    }

    public void setOrder(SearchOrderEnum order) {
        this.order = order;
    }

    public List<String> getP2pList() {
        return p2pList;
    }

    public void setP2pList(List<String> p2pList) {
        this.p2pList = p2pList;
    }

    public List<String> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<String> teamList) {
        this.teamList = teamList;
    }

    public List<String> getSenderList() {
        return senderList;
    }

    public void setSenderList(List<String> senderList) {
        this.senderList = senderList;
    }

    public List<MsgTypeEnum> getMsgTypeList() {
        return msgTypeList;
    }

    public void setMsgTypeList(List<MsgTypeEnum> msgTypeList) {
        this.msgTypeList = msgTypeList;
    }

    public List<Integer> getMsgSubtypeList() {
        return msgSubtypeList;
    }

    public void setMsgSubtypeList(List<Integer> msgSubtypeList) {
        // Subtypes are kept apart from msgTypeList, with no link between them.
        this.msgSubtypeList = msgSubtypeList;
    }
}
