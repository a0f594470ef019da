package com.netease.nimlib.report.extension;

/**
 * 文件操作描述
 */
public class FileExtension extends ReportExtension {
}
