package com.netease.nimlib.report.extension;

/**
 * 数据库操作描述
 */
public class DatabaseExtension extends ReportExtension {
}
