/*
 * Mutable holder for a team member search request; callers fill it through setters and check
 * isValid() before searching.
 */
package com.netease.nimlib.lucene.teammember.params;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;

import java.util.List;

/**
 * 群成员检索的参数：关键字、关键字之间的关系、检索的字段与结果上限
 */
public class SearchParams {

    private List<String> keywordList;
    private V2NIMSearchKeywordMathType matchType;
    private boolean searchAccountId;
    private boolean searchTeamNick;
    private int limit;

    /**
     * 至少一个关键字、至少检索一个字段、上限为正
     */
    public boolean isValid() {
        // Example: one keyword, only searchAccountId set and limit 10 is valid; an empty list,
        // both field flags false, or limit 0 is not. matchType is not checked, so it may be null.
        return keywordList != null && !keywordList.isEmpty() && (searchAccountId || searchTeamNick) && limit > 0;
    }

    public List<String> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }

    /**
     * 日志用的关键字文本
     */
    public String getKeywords() {
        // A null list gives "null"; otherwise the list's toString, e.g. "[zhang, li]".
        return String.valueOf(keywordList);
    }

    public V2NIMSearchKeywordMathType getMatchType() {
        return matchType;
    }

    /**
     * Stores what getMatchType() returns.
     */
    public void setKeywordMatchType(V2NIMSearchKeywordMathType matchType) {
        this.matchType = matchType;
    }

    public boolean isSearchAccountId() {
        return searchAccountId;
    }

    public void setSearchAccountId(boolean searchAccountId) {
        this.searchAccountId = searchAccountId;
    }

    public boolean isSearchTeamNick() {
        return searchTeamNick;
    }

    public void setSearchTeamNick(boolean searchTeamNick) {
        this.searchTeamNick = searchTeamNick;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public String toString() {
        return "SearchParams{keywordList=" + keywordList + ", matchType=" + matchType + ", searchAccountId=" + searchAccountId
                + ", searchTeamNick=" + searchTeamNick + ", limit=" + limit + "}";
    }
}
