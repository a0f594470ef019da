package com.netease.nimlib.report;

import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.report.extension.BusinessExtension;
import com.netease.nimlib.report.extension.DatabaseExtension;
import com.netease.nimlib.report.extension.FileExtension;
import com.netease.nimlib.report.extension.HttpExtension;
import com.netease.nimlib.report.extension.LibraryExtension;
import com.netease.nimlib.report.extension.LinkKeepExtension;
import com.netease.nimlib.report.extension.ReportExtension;
import com.netease.nimlib.report.extension.RuntimeExtension;
import com.netease.nimlib.report.extension.TcpExtension;
import com.netease.nimlib.report.type.ReportEvent;
import com.netease.nimlib.report.type.ReportResult;
import com.netease.nimlib.report.type.ReportType;

/**
 * 上报接口
 */
public abstract class NetworkReporter {

    /**
     * 上报TCP网络情况
     *
     * @param address 网络地址
     * @param event   上报事件
     */
    public void reportTcp(WebLinkAddress address, ReportEvent event) {
        // Throws NullPointerException when address is null; the same applies to every
        // address-taking method here.
        report(ReportType.kTCP, address.toString(), event);
    }

    /**
     * 上报TCP网络情况(可定制具体信息)
     *
     * @param address 网络地址
     * @param tcp     TCP网络信息
     * @param result  执行结果
     */
    public void reportTcp(WebLinkAddress address, TcpExtension tcp, ReportResult result) {
        report(ReportType.kTCP, address.toString(), tcp, result);
    }

    /**
     * 上报TCP链接失败
     *
     * @param tcp 网络信息
     */
    public void reportTcpLink(TcpExtension tcp) {
        // Always reports as a failed LINK event, so this overload suits only connection failures.
        report(ReportType.kTCP, ReportEvent.LINK, tcp, ReportResult.kFailed);
    }

    /**
     * 上报HTTP网络情况
     *
     * @param url   网络地址
     * @param event 上报事件
     */
    public void reportHttp(String url, ReportEvent event) {
        report(ReportType.kHTTP, url, event);
    }

    /**
     * 上报HTTP网络情况(可定制具体信息)
     *
     * @param from   网络来源
     * @param url    网络地址
     * @param http   HTTP网络信息
     * @param result 执行结果
     */
    public void reportHttp(String from, String url, HttpExtension http, ReportResult result) {
        report(ReportType.kHTTP, from, url, http, result);
    }

    /**
     * 上报业务情况（用于通用情况上报，无需自定义详细信息）
     *
     * @param packet 业务命令对象
     * @param event  上报事件
     */
    public void reportBusiness(PacketHeader packet, ReportEvent event) {
        // The cast to int prints the command id as a number. If getCommandId returns a byte or
        // char, a byte prints its signed value, for example -1 and not 255, and a char prints its
        // code and not the character.
        report(ReportType.kBusiness, "" + (int) packet.getCommandId(), event);
    }

    /**
     * 上报业务情况（详细，可定制业务信息）
     *
     * @param packet   业务命令对象
     * @param business 业务信息
     * @param result   业务执行结果
     */
    public void reportBusiness(PacketHeader packet, BusinessExtension business, ReportResult result) {
        // Uses the same numeric command-id target as the event-only overload, so both kinds of
        // business report share one target.
        report(ReportType.kBusiness, "" + (int) packet.getCommandId(), business, result);
    }

    /**
     * 上报业务情况（详细，定制业务信息）
     *
     * @param business 业务信息
     * @param result   业务执行结果
     */
    public void reportBusiness(BusinessExtension business, ReportResult result) {
        // Has no target string, so the business extension alone must carry what identifies the
        // operation.
        report(ReportType.kBusiness, business, result);
    }

    /**
     * 上报组件操作情况
     *
     * @param library 组件行为描述
     * @param result  业务执行结果
     */
    public void reportLibrary(LibraryExtension library, ReportResult result) {
        report(ReportType.kLibrary, library, result);
    }

    /**
     * 上报数据库操作情况
     *
     * @param database 数据库操作描述
     * @param result   业务执行结果
     */
    public void reportDatabase(DatabaseExtension database, ReportResult result) {
        report(ReportType.kDatabase, database, result);
    }

    /**
     * 上报文件操作情况
     *
     * @param file   文件操作描述
     * @param result 业务执行结果
     */
    public void reportFile(FileExtension file, ReportResult result) {
        report(ReportType.kFile, file, result);
    }

    /**
     * 上报运行情况
     *
     * @param runtime 运行操作描述
     * @param result  业务执行结果
     */
    public void reportRuntime(RuntimeExtension runtime, ReportResult result) {
        report(ReportType.kRuntime, runtime, result);
    }

    /**
     * 上报长连接保活情况
     *
     * @param address  链路地址
     * @param event    上报事件
     * @param keepView 保活数据
     */
    public void reportLinkKeep(WebLinkAddress address, ReportEvent event, LinkKeepExtension keepView) {
        // Event-based keep-alive report with extra data; the sibling overload below takes a result
        // instead of an event.
        report(ReportType.kLinkKeep, address.toString(), event, keepView);
    }

    /**
     * 上报长连接保活情况
     *
     * @param address  链路地址
     * @param keepView 保活数据
     * @param result   业务执行结果
     */
    public void reportLinkKeep(WebLinkAddress address, LinkKeepExtension keepView, ReportResult result) {
        report(ReportType.kLinkKeep, address.toString(), keepView, result);
    }

    /**
     * Subclasses decide how each overload is delivered. The convenience methods above fix the type
     * and target and pick the overload, so new report kinds should follow the same pattern.
     */
    public abstract void report(ReportType type, ReportEvent event, ReportExtension network, ReportResult result);

    public abstract void report(ReportType type, ReportExtension network, ReportResult result);

    /**
     * Target is an address string, a URL or a numeric command id, depending on the caller.
     */
    public abstract void report(ReportType type, String target, ReportEvent event);

    public abstract void report(ReportType type, String target, ReportEvent event, ReportExtension network);

    /**
     * Target and extension come with a result and no event; used for detailed TCP, business and
     * keep-alive reports.
     */
    public abstract void report(ReportType type, String target, ReportExtension network, ReportResult result);

    /**
     * @param type    上报分类
     * @param from    上报来源
     * @param url     请求或链接地址
     * @param network 上报的定制描述
     * @param result  上报情况结果
     */
    public abstract void report(ReportType type, String from, String url, ReportExtension network,
            ReportResult result);
}
