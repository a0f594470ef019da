/*
 * Mutable holder for the client antispam word list settings; MsgServiceImpl joins the url and md5
 * into the cache key for the loaded list and logs the version.
 */
package com.netease.nimlib.antispam;

/**
 * 客户端反垃圾词库配置：版本、文件 md5 与下载地址。
 */
public class AntiSpamConfig {

    private int version;

    private String md5;

    private String url;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
