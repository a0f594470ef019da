/*
 * Holds the inputs for a paged server search: a required keyword and search type, plus optional
 * filters and paging settings. The two required values are fixed at construction, and every other
 * field starts unset and is filled in through its setter. isValid lets the caller reject a bad
 * request before it is sent.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatSearchServerTypeEnum;
import com.netease.nimlib.sdk.qchat.enums.QChatServerSearchSortEnum;
import java.util.List;

/**
 * 分页检索服务器
 */
public class QChatSearchServerByPageParam {

    /**
     * Required search text, fixed at construction. isValid treats null or "" as invalid.
     */
    private final String keyword;

    /**
     * Required kind of search. isValid rejects both null and QChatSearchServerTypeEnum.undefined.
     */
    private final QChatSearchServerTypeEnum searchType;

    /**
     * Optional lower bound of the time range. It is boxed, so null means no bound is set.
     */
    private Long startTime;

    /**
     * Optional upper bound of the time range. As with startTime, null means unset.
     */
    private Long endTime;

    /**
     * A primitive, so it defaults to false when setAsc is never called.
     */
    private boolean asc;

    /**
     * Optional page size. Null leaves the choice to the receiver, and any value that is set must
     * be above zero to pass isValid.
     */
    private Integer limit;

    /**
     * 服务器自定义类型的过滤
     */
    private List<Integer> serverTypes;

    /**
     * Optional sort key. It stays null unless setSort is called.
     */
    private QChatServerSearchSortEnum sort;

    /**
     * Paging position, held as an opaque string. It is null for the first page.
     */
    private String cursor;

    public QChatSearchServerByPageParam(String keyword, QChatSearchServerTypeEnum searchType) {
        this.keyword = keyword;
        this.searchType = searchType;
    }

    public String getKeyword() {
        return keyword;
    }

    public QChatSearchServerTypeEnum getSearchType() {
        return searchType;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public boolean isAsc() {
        return asc;
    }

    public void setAsc(boolean asc) {
        this.asc = asc;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public List<Integer> getServerTypes() {
        return serverTypes;
    }

    public void setServerTypes(List<Integer> serverTypes) {
        this.serverTypes = serverTypes;
    }

    public QChatServerSearchSortEnum getSort() {
        return sort;
    }

    public void setSort(QChatServerSearchSortEnum sort) {
        this.sort = sort;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    /**
     * 关键字非空、检索类型已指定、条数限制为空或为正时有效
     */
    public boolean isValid() {
        // The checks short-circuit left to right, so a null keyword never reaches isEmpty. For
        // example, keyword "a" with a defined type and limit 0 fails, while the same request with
        // limit null or 20 passes.
        return keyword != null && !keyword.isEmpty() && searchType != null && searchType != QChatSearchServerTypeEnum.undefined && (limit == null || limit > 0);
    }

    @Override
    public String toString() {
        return "QChatSearchServerByPageParam{" +
                "keyword=" + keyword +
                ", searchType=" + searchType +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", asc=" + asc +
                ", limit=" + limit +
                ", serverTypes=" + serverTypes +
                ", sort=" + sort +
                ", cursor=" + cursor +
                '}';
    }
}
