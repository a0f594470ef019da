package com.netease.nimlib.report.model;

/**
 * 资源下载所走的通道
 */
public enum DownloadWay {
    // CDN（HTTP 直连下载）
    CDN(0),
    // FCS NEXT
    FCS_NEXT(1);

    private int value;

    DownloadWay(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
