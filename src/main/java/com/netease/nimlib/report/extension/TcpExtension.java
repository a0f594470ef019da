package com.netease.nimlib.report.extension;

/**
 * TCP 网络信息
 */
public class TcpExtension extends ReportExtension {
}
