/*
 * Holds an account id and the new team nickname for that account, plus an optional antispam
 * configuration. Fill it either with the no-argument constructor and setters or with the
 * two-argument constructor.
 */
package com.netease.nimlib.sdk.v2.team.params;

import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;

public class V2NIMUpdateMemberNickParams {

    private String accountId;
    private String teamNick;

    /**
     * 反垃圾配置
     */
    private V2NIMAntispamConfig antispamConfig;

    /**
     * Leaves every field null, so isValid returns false until both setAccountId and setTeamNick
     * have been called.
     */
    public V2NIMUpdateMemberNickParams() {

    }

    /**
     * The antispam configuration stays null unless setAntispamConfig is called afterwards.
     */
    public V2NIMUpdateMemberNickParams(String accountId, String teamNick) {
        this.accountId = accountId;
        this.teamNick = teamNick;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getTeamNick() {
        return teamNick;
    }

    public void setTeamNick(String teamNick) {
        this.teamNick = teamNick;
    }

    public V2NIMAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    public void setAntispamConfig(V2NIMAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    /**
     * Valid when both fields are non-null. Empty strings
     * count as set, and antispamConfig is never checked.
     */
    public boolean isValid() {
        return accountId != null && teamNick != null;
    }
}
