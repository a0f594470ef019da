package com.netease.nimlib.report.extension;

/**
 * 运行操作描述
 */
public class RuntimeExtension extends ReportExtension {
}
