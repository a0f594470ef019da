/*
 * Mutable parameters for searching team members by keywords, optionally limited to a list of team
 * references. Defaults are OR matching, account-id search off, team-nick search on, a limit of 20
 * and an empty next token. The nested Builder writes every call into one params instance. isValid
 * and isValidWithErrorMsg apply the same four checks in the same order: the first returns a
 * boolean, and the second returns the first failing rule's message, or null when all pass.
 */
package com.netease.nimlib.sdk.v2.team.params;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamRefer;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索群成员参数
 */
public class V2NIMSearchTeamMemberParams {
    /**
     * Null until set. addKeyword in the builder creates an ArrayList the first time it is needed.
     */
    private List<String> keywordList;
    private V2NIMSearchKeywordMathType keywordMatchType = V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR;
    private List<V2NIMTeamRefer> teamRefers;
    /**
     * Both validators require at least one of these two flags to be true. The defaults (false,
     * true) meet that rule.
     */
    private boolean searchAccountId = false;
    private boolean searchTeamNick = true;
    /**
     * Neither validator checks this limit, so 0 or a negative value is accepted here.
     */
    private int limit = 20;
    private String nextToken = "";

    public List<String> getKeywordList() {
        return keywordList;
    }

    /**
     * 关键词列表，最多5个关键词
     */
    public void setKeywordList(List<String> keywordList) {
        // The list is stored by reference, so later changes to the caller's list show up here and
        // in validation.
        this.keywordList = keywordList;
    }

    public V2NIMSearchKeywordMathType getKeywordMatchType() {
        return keywordMatchType;
    }

    /**
     * 关键词匹配类型，具体枚举值参考V2NIMSearchKeywordMathType.
     */
    public void setKeywordMatchType(V2NIMSearchKeywordMathType keywordMatchType) {
        this.keywordMatchType = keywordMatchType;
    }

    public List<V2NIMTeamRefer> getTeamRefers() {
        return teamRefers;
    }

    /**
     * 群聊列表，最多50个
     */
    public void setTeamRefers(List<V2NIMTeamRefer> teamRefers) {
        // Stored by reference like the keyword list. A null list passes validation, and a list of
        // up to 50 entries passes.
        this.teamRefers = teamRefers;
    }

    public boolean isSearchAccountId() {
        return searchAccountId;
    }

    /**
     * 设置是否检索用户ID
     */
    public void setSearchAccountId(boolean searchAccountId) {
        this.searchAccountId = searchAccountId;
    }

    public boolean isSearchTeamNick() {
        return searchTeamNick;
    }

    /**
     * 设置是否检索群昵称
     */
    public void setSearchTeamNick(boolean searchTeamNick) {
        this.searchTeamNick = searchTeamNick;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * 设置搜索语句的查询步长
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getNextToken() {
        return nextToken;
    }

    /**
     * 分页起始标识。默认为空字符串，表示第一次查询；传入上次返回的nextToken，则从该位置继续获取更多结果。
     */
    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    /**
     * Requires a non-null, non-empty keyword list of at most 5 entries, at least one enabled
     * search flag, and teamRefers either null or at most 50. For example, 6 keywords return false,
     * and so do 5 keywords with both flags off. Keyword contents, match type, limit and nextToken
     * are not inspected, so a list holding only "" passes.
     */
    public boolean isValid() {
        if (keywordList == null || keywordList.isEmpty()) {
            return false;
        }
        if (keywordList.size() > 5) {
            return false;
        }
        if (!searchAccountId && !searchTeamNick) {
            return false;
        }
        if (teamRefers != null && teamRefers.size() > 50) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors isValid rule for rule and returns null only when isValid would return true. A new
     * rule must be added to both methods, or their results will differ.
     */
    public String isValidWithErrorMsg() {
        if (keywordList == null || keywordList.isEmpty()) {
            return "keywordList is null or empty";
        }
        if (keywordList.size() > 5) {
            return "keywordList size > 5";
        }
        if (!searchAccountId && !searchTeamNick) {
            return "searchAccountId and searchTeamNick are both false";
        }

        if (teamRefers != null && teamRefers.size() > 50) {
            return "teamRefers size > 50";
        }
        return null;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("V2NIMSearchTeamMemberParams{");
        sb.append("keywordList=").append(keywordList);
        sb.append(", keywordMatchType=").append(keywordMatchType);
        sb.append(", teamRefers=").append(teamRefers);
        sb.append(", searchAccountId=").append(searchAccountId);
        sb.append(", searchTeamNick=").append(searchTeamNick);
        sb.append(", limit=").append(limit);
        sb.append(", nextToken='").append(nextToken).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static class Builder {
        /**
         * Created once per builder, and every builder call mutates this same instance.
         */
        private V2NIMSearchTeamMemberParams searchTeamMemberParams = new V2NIMSearchTeamMemberParams();

        public Builder keywordList(List<String> keywordList) {
            searchTeamMemberParams.setKeywordList(keywordList);
            return this;
        }

        /**
         * Makes a new ArrayList only when none is set. If a list was supplied earlier through
         * keywordList, the keyword is added to the caller's own list, and a list that doesn't
         * support add throws UnsupportedOperationException.
         */
        public Builder addKeyword(String keyword) {
            if (searchTeamMemberParams.getKeywordList() == null) {
                searchTeamMemberParams.setKeywordList(new ArrayList<>());
            }
            searchTeamMemberParams.getKeywordList().add(keyword);
            return this;
        }

        public Builder keywordMatchType(V2NIMSearchKeywordMathType keywordMatchType) {
            searchTeamMemberParams.setKeywordMatchType(keywordMatchType);
            return this;
        }

        public Builder teamRefers(List<V2NIMTeamRefer> teamRefers) {
            searchTeamMemberParams.setTeamRefers(teamRefers);
            return this;
        }

        /**
         * Works like addKeyword, including writing into a list the caller passed earlier through
         * teamRefers.
         */
        public Builder addTeamRefer(V2NIMTeamRefer teamRefer) {
            if (searchTeamMemberParams.getTeamRefers() == null) {
                searchTeamMemberParams.setTeamRefers(new ArrayList<>());
            }
            searchTeamMemberParams.getTeamRefers().add(teamRefer);
            return this;
        }

        public Builder searchAccountId(boolean searchAccountId) {
            searchTeamMemberParams.setSearchAccountId(searchAccountId);
            return this;
        }

        public Builder searchTeamNick(boolean searchTeamNick) {
            searchTeamMemberParams.setSearchTeamNick(searchTeamNick);
            return this;
        }

        public Builder limit(int limit) {
            searchTeamMemberParams.setLimit(limit);
            return this;
        }

        public Builder nextToken(String nextToken) {
            searchTeamMemberParams.setNextToken(nextToken);
            return this;
        }

        /**
         * Returns the builder's single instance rather than a copy. Two builds return the same
         * object, and builder calls made after build still change params that were already
         * returned.
         */
        public V2NIMSearchTeamMemberParams build() {
            return searchTeamMemberParams;
        }
    }
}
