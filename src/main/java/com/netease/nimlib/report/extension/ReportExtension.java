package com.netease.nimlib.report.extension;

/**
 * 网络上报（{@link com.netease.nimlib.report.NetworkReporter}）的定制描述；各上报分类有各自的子类
 */
public abstract class ReportExtension extends ExceptionExtension {
}
