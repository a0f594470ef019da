/*
 * Checked exception that records which kind of link failed alongside the message and optional
 * cause.
 */
package com.netease.nimlib.net.common;

import com.netease.nimlib.push.net.lbs.WebLinkAddress;

/**
 * 网络连接异常，带有出错连接的类型
 */
public class NetException extends Exception {

    private final WebLinkAddress.LinkType linkType;

    public NetException(WebLinkAddress.LinkType linkType, String message) {
        super(message);
        this.linkType = linkType;
    }

    public NetException(WebLinkAddress.LinkType linkType, String message, Throwable cause) {
        super(message, cause);
        this.linkType = linkType;
    }

    @Override
    public String toString() {
        // The cause part is appended only when a cause was given, e.g. "NetException{<type>,
        // timeout}" versus "NetException{<type>, timeout, cause=...}".
        return "NetException{" + linkType + ", " + getMessage() + (getCause() != null ? ", cause=" + getCause() : "") + "}";
    }
}
