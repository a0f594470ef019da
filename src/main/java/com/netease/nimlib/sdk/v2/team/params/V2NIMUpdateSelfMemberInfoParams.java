package com.netease.nimlib.sdk.v2.team.params;

import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;

/**
 * Parameters for changing one's own team member info: nickname and server extension, with an
 * optional antispam configuration.
 */
public class V2NIMUpdateSelfMemberInfoParams {

    private String teamNick;

    private String serverExtension;

    /**
     * 反垃圾配置
     */
    private V2NIMAntispamConfig antispamConfig;

    /**
     * Every field starts null, which isValid rejects. Set at least teamNick or serverExtension.
     */
    public V2NIMUpdateSelfMemberInfoParams() {

    }

    public String getTeamNick() {
        return teamNick;
    }

    public void setTeamNick(String teamNick) {
        this.teamNick = teamNick;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public V2NIMAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    public void setAntispamConfig(V2NIMAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    /**
     * Valid when at least one of the two fields is set; empty strings count as set.
     */
    public boolean isValid() {
        // An empty string is not null, so setTeamNick("") passes. antispamConfig alone never makes
        // the params valid.
        return teamNick != null || serverExtension != null;
    }
}
