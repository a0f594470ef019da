package com.netease.nimlib.report.extension;

/**
 * HTTP 网络信息
 */
public class HttpExtension extends ReportExtension {
}
