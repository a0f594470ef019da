package com.netease.nimlib.report.extension;

/**
 * 组件行为描述
 */
public class LibraryExtension extends ReportExtension {
}
