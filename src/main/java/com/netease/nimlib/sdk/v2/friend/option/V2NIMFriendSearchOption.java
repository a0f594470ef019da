/*
 * Serializable criteria for local friend search: a fixed keyword plus two match flags. Alias
 * matching defaults to true and account id matching to false.
 */
package com.netease.nimlib.sdk.v2.friend.option;

import java.io.Serializable;

/**
 * 本地搜索好友的条件
 */
public class V2NIMFriendSearchOption implements Serializable {

    /** 关键字 */
    private final String keyword;

    /** 是否匹配备注 */
    private boolean searchAlias = true;

    /** 是否匹配账号 */
    private boolean searchAccountId;

    /**
     * The keyword is final and not checked, so null is stored as is.
     */
    public V2NIMFriendSearchOption(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isSearchAlias() {
        return searchAlias;
    }

    public void setSearchAlias(boolean searchAlias) {
        this.searchAlias = searchAlias;
    }

    public boolean isSearchAccountId() {
        return searchAccountId;
    }

    public void setSearchAccountId(boolean searchAccountId) {
        this.searchAccountId = searchAccountId;
    }

    @Override
    public String toString() {
        // Each field is labelled. A null keyword prints as the text null inside the quotes.
        return "V2NIMFriendSearchOption{keyword='" + keyword + "', searchAlias=" + searchAlias + ", searchAccountId=" + searchAccountId + '}';
    }
}
