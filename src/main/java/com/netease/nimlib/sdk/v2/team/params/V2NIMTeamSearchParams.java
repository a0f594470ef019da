/*
 * Mutable parameters for searching teams by keywords, with a match type (OR by default), an
 * optional team-type filter, a limit of 20 and a next token that starts null. isValidWithErrorMsg
 * is the only validator: it returns the message of the first failing rule, or null when the
 * parameters pass.
 */
package com.netease.nimlib.sdk.v2.team.params;

import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

import java.util.List;

/**
 * 搜索群参数
 *
 * <p>用于搜索群的参数，包括搜索关键词、关键词匹配模式、查询的群类型、查询的限制数量、查询的偏移量等参数。
 */
public class V2NIMTeamSearchParams {
    /**
     * 搜索关键词列表
     */
    private List<String> keywordList;
    /**
     * 关键词匹配模式。默认为{@link V2NIMSearchKeywordMathType#V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR}
     */
    private V2NIMSearchKeywordMathType keywordMatchType = V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR;
    /**
     * 查询的群类型列表
     */
    private List<V2NIMTeamType> teamTypes;
    /**
     * 查询的限制数量，默认20
     */
    private int limit = 20;
    /**
     * 分页起始标识。传入上次返回的 nextToken，则从该位置继续获取更多结果。
     */
    private String nextToken;

    /**
     * 获取搜索关键词列表
     *
     * @return 搜索关键词列表
     */
    public List<String> getKeywordList() {
        return keywordList;
    }

    /**
     * 设置搜索关键词列表
     *
     * @param keywordList 搜索关键词列表
     */
    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }

    /**
     * 获取关键词匹配模式。默认为{@link V2NIMSearchKeywordMathType#V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR}
     *
     * @return 关键词匹配模式
     */
    public V2NIMSearchKeywordMathType getKeywordMatchType() {
        return keywordMatchType;
    }

    /**
     * 设置关键词匹配模式。默认为{@link V2NIMSearchKeywordMathType#V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR}
     *
     * @param keywordMatchType 关键词匹配模式
     */
    public void setKeywordMatchType(V2NIMSearchKeywordMathType keywordMatchType) {
        this.keywordMatchType = keywordMatchType;
    }

    /**
     * 获取查询的群类型列表
     *
     * @return 查询的群类型列表
     */
    public List<V2NIMTeamType> getTeamTypes() {
        return teamTypes;
    }

    /**
     * 设置查询的群类型列表
     *
     * @param teamTypes 查询的群类型列表
     */
    public void setTeamTypes(List<V2NIMTeamType> teamTypes) {
        this.teamTypes = teamTypes;
    }

    /**
     * 获取查询的限制数量，默认20
     *
     * @return 查询的限制数量
     */
    public int getLimit() {
        return limit;
    }

    /**
     * 设置查询的限制数量，默认20
     *
     * @param limit 查询的限制数量
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * 获取分页起始标识
     *
     * @return 分页起始标识
     */
    public String getNextToken() {
        return nextToken;
    }

    /**
     * 设置分页起始标识。传入上次返回的 nextToken，则从该位置继续获取更多结果。
     *
     * @param nextToken 分页起始标识
     */
    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    /**
     * 判断 V2NIMTeamSearchParams 是否有效
     *
     * @return 无效时返回错误信息，有效时返回 null
     */
    public String isValidWithErrorMsg() {
        // Rules are checked in this order: match type, team-type entries, keyword list present,
        // keyword count at most 5. Because of this order, a teamTypes list with a null entry
        // together with an empty keyword list reports the null team type, not the keywords. Limit
        // and nextToken are never checked, so a limit of 0 passes.
        if (keywordMatchType == null) {
            return "keywordMatchType is null";
        }
        // The team-type filter is optional. When CollectionUtils.isEmpty reports the list empty,
        // the loop is skipped and validation continues with the keywords.
        if (!CollectionUtils.isEmpty(teamTypes)) {
            for (V2NIMTeamType teamType : teamTypes) {
                if (teamType == null) {
                    // Stops at the first null entry, and the message shows the whole list rather
                    // than just the bad position.
                    return "teamType is null: " + CollectionUtils.toString(teamTypes);
                }
            }
        }
        if (keywordList == null || keywordList.isEmpty()) {
            return "keywordList is null or empty";
        }
        if (keywordList.size() > 5) {
            return "keywordList size > 5";
        }
        return null;
    }
}
