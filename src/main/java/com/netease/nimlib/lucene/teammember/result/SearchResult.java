/*
 * One team member search hit: account and nick are fixed at construction, while score and the
 * Lucene ScoreDoc are set afterwards.
 */
package com.netease.nimlib.lucene.teammember.result;

import android.text.TextUtils;

import org.apache.lucene.search.ScoreDoc;

/**
 * 群成员检索的一条命中：帐号、群昵称与相关度
 */
public class SearchResult {

    private final String accountId;
    private final String teamNick;
    private float score;
    private ScoreDoc scoreDoc;

    public SearchResult(String accountId, String teamNick) {
        this.accountId = accountId;
        this.teamNick = teamNick;
    }

    /**
     * 有帐号的命中才有效
     */
    public boolean isValid() {
        // A null or empty account makes the hit invalid; the nick may be missing.
        return !TextUtils.isEmpty(accountId);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTeamNick() {
        return teamNick;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setScoreDoc(ScoreDoc scoreDoc) {
        this.scoreDoc = scoreDoc;
    }

    @Override
    public String toString() {
        // Leaves out scoreDoc.
        return "SearchResult{accountId='" + accountId + "', teamNick='" + teamNick + "', score=" + score + "}";
    }
}
