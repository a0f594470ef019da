package com.netease.nimlib.report.extension;

/**
 * 业务信息
 */
public class BusinessExtension extends ReportExtension {
}
