/*
 * Builds a login step for a failed connection: operation "connect", the address text as target,
 * the reason with the connection info appended after a space, and current network info.
 */
package com.netease.nimlib.report.extension;

import com.netease.nimlib.push.net.lbs.WebLinkAddress;

/**
 * 登录事件中一次连接失败的步骤
 */
public class ConnectReport extends LoginExtension {

    /**
     * @param description 失败原因
     * @param address     连接的地址，可为空
     * @param connectInfo 链路的连接信息，拼在原因之后
     */
    public ConnectReport(String description, WebLinkAddress address, Object connectInfo) {
        setOperationType("connect");
        setTarget(address == null ? null : address.toString());
        setDescription(connectInfo == null ? description : description + " " + connectInfo);
        attachCurrentNetworkInfo();
    }
}
