/*
 * Holds mutable endpoint settings for the load-balancing lookup and the file-upload service: a
 * lookup URL, an upload URL, the upload host name and an enabled flag. Each field starts with a
 * built-in default (enabled is true), and the setters overwrite it without validation.
 */
package com.netease.nimlib.v2.config2;

public class ServerEndpoints {

    private String lbsUrl = "https://wannos.127.net/lbs";

    private String nosUrl = "https://nosup-hz1.127.net";

    private String nosHost = "nosup-hz1.127.net";

    private boolean enabled = true;

    public String getLbsUrl() {
        return lbsUrl;
    }

    public void setLbsUrl(String lbsUrl) {
        this.lbsUrl = lbsUrl;
    }

    public String getNosUrl() {
        return nosUrl;
    }

    public void setNosUrl(String nosUrl) {
        this.nosUrl = nosUrl;
    }

    public String getNosHost() {
        return nosHost;
    }

    public void setNosHost(String nosHost) {
        this.nosHost = nosHost;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
