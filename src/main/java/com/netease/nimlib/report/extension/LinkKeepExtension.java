package com.netease.nimlib.report.extension;

/**
 * 长连接保活数据
 */
public class LinkKeepExtension extends ReportExtension {
}
