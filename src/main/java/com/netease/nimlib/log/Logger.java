/*
 * Routes every log call through write, which hands priority, tag, text and throwable to whichever
 * BaseLogWriter is current; init swaps that writer for a new file writer. The many public methods
 * are aliases grouped by priority, so retargeting one changes only its own level and tag. Protocol
 * helpers build their prefix with formatPacket and render fields with formatValue, then log at
 * info under the protocol tag. The debug-mode checks all resolve to the same console-log switch,
 * while isEnabled and isLoggable follow the SDK log setting instead.
 */
package com.netease.nimlib.log;

import com.netease.nimlib.log.desensitize.LogDesensitizationHelper;
import com.netease.nimlib.log.writer.BaseLogWriter;
import com.netease.nimlib.log.writer.FileLogWriter;

import java.util.Collection;
import java.util.Locale;

/**
 * SDK 日志入口
 * <p>
 * 所有日志经 {@link BaseLogWriter} 写入日志文件（控制台日志开启时同时输出到 android.util.Log）。
 * 优先级取 android.util.Log 的值：2 verbose，3 debug，4 info，5 warn，6 error。
 * 协议日志（logPacket、logRequest 等）以 "[SID x,CID y] " 开头，写在 {@link #TAG_PROTOCOL} 标签下。
 */
public class Logger {

    /**
     * 未给出标签时使用的标签
     */
    public static final String TAG_CORE = "core";

    /**
     * 协议日志标签
     */
    public static final String TAG_PROTOCOL = "protocol";

    /**
     * The chatroom, user and team tags are used only by chatroom, logUser and logTeam, all at
     * debug level.
     */
    private static final String TAG_CHATROOM = "chatroom";

    private static final String TAG_USER = "user";

    private static final String TAG_TEAM = "team";

    /**
     * 默认写入 debug 及以上级别
     */
    public static final int DEFAULT_LEVEL = 3;

    /**
     * 打开日志文件：之后的日志写入 dir 下的 fileName
     *
     * @param dir         日志目录
     * @param fileName    日志文件名
     * @param level       写入文件的最低优先级
     * @param maxFileSize 日志文件大小上限，非正数取默认值
     * @param append      是否续写已有文件
     */
    public static synchronized void init(String dir, String fileName, int level, int maxFileSize, boolean append) {
        // A new FileLogWriter is created on each call, so a second init replaces the file writer
        // instead of reconfiguring it. Concurrent init calls are serialised by the class lock.
        BaseLogWriter writer = new FileLogWriter();
        writer.init(dir, fileName, level, maxFileSize, 0, append, null);
        // The new writer is installed before the old one is flushed. Lines logged during the flush
        // already reach the new writer while the old one drains what it still holds.
        BaseLogWriter old = BaseLogWriter.getInstance();
        BaseLogWriter.setInstance(writer);
        old.flush();
    }

    /**
     * 把缓存的日志写到日志文件
     */
    public static void flush() {
        BaseLogWriter.getInstance().flush();
    }

    /**
     * 登录成功：已缓存的日志落盘
     */
    public static void onLoggedIn() {
        // Same effect as flush(); login adds no other step here.
        flush();
    }

    private static void write(int priority, String tag, String msg, Throwable throwable) {
        // Logger does no level check of its own: the level given to init is handed to the writer,
        // and every public method below ends here.
        BaseLogWriter.getInstance().writeLog(priority, tag, msg, throwable);
    }

    /* ---------------- verbose ---------------- */

    public static void v(String msg) {
        // Verbose forms use priority 2, and the one-argument form falls back to the core tag.
        write(2, TAG_CORE, msg, null);
    }

    public static void v(String tag, String msg) {
        write(2, tag, msg, null);
    }

    public static void verbose(String msg) {
        // Plain aliases of v, with the same tag and level.
        v(msg);
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    /* ---------------- debug ---------------- */

    public static void d(String tag, String msg) {
        // Debug forms use priority 3. The named wrappers that follow differ only in the tag they
        // pass.
        write(3, tag, msg, null);
    }

    /**
     * 只有消息和异常：消息作标签外的正文，标签取 {@link #TAG_CORE}
     */
    public static void d(String msg, Throwable throwable) {
        write(3, TAG_CORE, msg, throwable);
    }

    public static void d(String tag, String msg, Throwable throwable) {
        write(3, tag, msg, throwable);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable throwable) {
        d(tag, msg, throwable);
    }

    /**
     * detail and trace both write at debug under the core tag, so their output cannot be told
     * apart.
     */
    public static void detail(String msg) {
        d(TAG_CORE, msg);
    }

    public static void trace(String msg) {
        d(TAG_CORE, msg);
    }

    public static void chatroom(String msg) {
        d(TAG_CHATROOM, msg);
    }

    public static void logUser(String msg) {
        d(TAG_USER, msg);
    }

    public static void logTeam(String msg) {
        d(TAG_TEAM, msg);
    }

    /**
     * 按 String.format 的格式写 debug 日志
     */
    public static void debugFormat(String format, Object... args) {
        // Locale.US fixes number formatting whatever the device locale. For example,
        // debugFormat("%.1f", 1.5) writes 1.5 even where the default locale would print 1,5.
        d(TAG_CORE, String.format(Locale.US, format, args));
    }

    public static void logFormat(String format, Object... args) {
        debugFormat(format, args);
    }

    /**
     * 消息后接一个值（如列表）
     */
    public static void logFormat(String msg, Object value) {
        // Java picks this fixed-arity overload over the varargs one whenever exactly one value
        // follows the text. So logFormat("n=%d", 5) writes "n=%d 5" without formatting it.
        d(TAG_CORE, msg + " " + value);
    }

    public static void debugList(String msg, Collection<?> list) {
        // A null list logs as size=0 null. For example, debugList("ids", [a, b]) writes "ids
        // size=2 [a, b]".
        d(TAG_CORE, msg + " size=" + (list == null ? 0 : list.size()) + " " + list);
    }

    /* ---------------- info ---------------- */

    public static void i(String tag, String msg) {
        // Info forms use priority 4.
        write(4, tag, msg, null);
    }

    public static void info(String msg) {
        write(4, TAG_CORE, msg, null);
    }

    public static void info(String tag, String msg) {
        write(4, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable throwable) {
        write(4, tag, msg, throwable);
    }

    public static void notice(String msg) {
        info(msg);
    }

    public static void log(String msg) {
        info(msg);
    }

    public static void log(Object obj) {
        // String.valueOf turns a null object into the text null. A call with a null literal
        // resolves to log(String) instead, because that overload is more specific.
        info(String.valueOf(obj));
    }

    public static void log(String tag, String msg) {
        // This two-string form is info with a tag. The log(int, int, ...) overloads further down
        // write protocol lines even though they share the name.
        info(tag, msg);
    }

    /* ---------------- warn ---------------- */

    public static void w(String msg) {
        // Warn forms use priority 5.
        write(5, TAG_CORE, msg, null);
    }

    public static void w(String tag, String msg) {
        write(5, tag, msg, null);
    }

    public static void warn(String msg) {
        w(msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable throwable) {
        write(5, tag, msg, throwable);
    }

    /* ---------------- error ---------------- */

    public static void e(String msg) {
        // Error forms use priority 6. Every alias below, including f, exception and logFailure,
        // writes at this level.
        write(6, TAG_CORE, msg, null);
    }

    public static void e(String tag, String msg) {
        write(6, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        write(6, tag, msg, throwable);
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void error(String msg, Throwable throwable) {
        write(6, TAG_CORE, msg, throwable);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        e(tag, msg, throwable);
    }

    public static void f(String tag, String msg) {
        e(tag, msg);
    }

    public static void exception(String msg) {
        e(msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        e(tag, msg, throwable);
    }

    public static void logFailure(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * Without a tag, the message goes under the core tag.
     */
    public static void logException(String msg, Throwable throwable) {
        error(msg, throwable);
    }

    public static void logException(String tag, String msg, Throwable throwable) {
        e(tag, msg, throwable);
    }

    /* ---------------- protocol ---------------- */

    /**
     * 协议日志的一行（如 "****** XxxRequest begin ******"）
     */
    public static void logLine(String line) {
        // Every protocol helper ends here at info level under the protocol tag, so banners and
        // field lines are filtered together.
        write(4, TAG_PROTOCOL, line, null);
    }

    public static void printLine(String line) {
        // Aliases of logLine that add no prefix.
        logLine(line);
    }

    public static void printBanner(String line) {
        logLine(line);
    }

    public static void logBanner(String line) {
        logLine(line);
    }

    public static void logSection(String line) {
        logLine(line);
    }

    public static void logProtocolLine(String line) {
        logLine(line);
    }

    public static void logProtocol(String line) {
        logLine(line);
    }

    public static void logInfo(String line) {
        logLine(line);
    }

    /**
     * 协议日志：sid、cid 加一段文字，例如 "[SID 6,CID 27] code = 200"
     */
    public static void logPacket(int sid, int cid, String msg) {
        logLine(formatPacket(sid, cid, msg));
    }

    /**
     * 协议日志：sid、cid 加一个字段名和它的值，集合值带上元素个数
     */
    public static void logPacket(int sid, int cid, String name, Object value) {
        // A collection value gains a size. For example, logPacket(6, 27, "ids", [a, b]) writes
        // "[SID 6,CID 27] ids size = 2, ids = [a, b]".
        logLine(formatPacket(sid, cid, formatValue(name, value)));
    }

    /**
     * 带包头标签的协议日志
     */
    public static void logPacket(Object headerTag, int sid, int cid, String name, Object value) {
        // The header tag is prepended in brackets with no space, for example "[h][SID 6,CID 27]
        // code = 200".
        logLine("[" + headerTag + "]" + formatPacket(sid, cid, formatValue(name, value)));
    }

    /**
     * The int sid and cid parameters select these protocol overloads over the info log(String,
     * String).
     */
    public static void log(int sid, int cid, String msg) {
        logPacket(sid, cid, msg);
    }

    public static void log(int sid, int cid, String name, Object value) {
        logPacket(sid, cid, name, value);
    }

    /**
     * 带序号（请求号、子命令号）的协议日志
     */
    public static void log(int sid, int cid, long serial, String msg) {
        // The serial goes inside the prefix, for example "[SID 6,CID 27,SER 5] done". An int
        // serial widens to long.
        logLine(formatPacket(sid, cid, serial, msg));
    }

    public static void log(int sid, int cid, long serial, String name, Object value) {
        logLine(formatPacket(sid, cid, serial, formatValue(name, value)));
    }

    public static void printField(int sid, int cid, long serial, String name, Object value) {
        log(sid, cid, serial, name, value);
    }

    /**
     * Takes the serial first but forwards the arguments in sid, cid, serial order.
     */
    public static void logResponseProperty(long serial, int sid, int cid, String name, Object value) {
        log(sid, cid, serial, name, value);
    }

    public static void logRequest(int sid, int cid, String msg) {
        // The remaining helpers forward unchanged to logPacket and differ only by name.
        logPacket(sid, cid, msg);
    }

    public static void logRequest(int sid, int cid, String name, Object value) {
        logPacket(sid, cid, name, value);
    }

    public static void logProtocol(int sid, int cid, String msg) {
        logPacket(sid, cid, msg);
    }

    public static void logInfo(int sid, int cid, String msg) {
        logPacket(sid, cid, msg);
    }

    public static void logInfo(int sid, int cid, String name, Object value) {
        logPacket(sid, cid, name, value);
    }

    public static void logMessage(int sid, int cid, String msg) {
        logPacket(sid, cid, msg);
    }

    public static void logPacketMessage(int sid, int cid, String msg) {
        logPacket(sid, cid, msg);
    }

    public static void logField(int sid, int cid, String msg) {
        logPacket(sid, cid, msg);
    }

    public static void logRequestField(int sid, int cid, String msg) {
        logPacket(sid, cid, msg);
    }

    public static void logRequestField(int sid, int cid, String name, Object value) {
        logPacket(sid, cid, name, value);
    }

    public static void logProperty(int sid, int cid, String name, Object value) {
        logPacket(sid, cid, name, value);
    }

    public static void logPacketField(int sid, int cid, String name, Object value) {
        logPacket(sid, cid, name, value);
    }

    public static void logPacketValue(int sid, int cid, String name, Object value) {
        logPacket(sid, cid, name, value);
    }

    public static void logPacketList(int sid, int cid, String name, Object value) {
        logPacket(sid, cid, name, value);
    }

    public static void logProtocolProperty(int sid, int cid, String name, Object value) {
        logPacket(sid, cid, name, value);
    }

    public static void logRequestProperty(int sid, int cid, String name, Object value) {
        logPacket(sid, cid, name, value);
    }

    public static void logPropertyList(int sid, int cid, String name, Object value) {
        logPacket(sid, cid, name, value);
    }

    public static void logList(int sid, int cid, String name, Object value) {
        logPacket(sid, cid, name, value);
    }

    static String formatPacket(int sid, int cid, String msg) {
        // The prefix always ends with one space before the message, so an empty msg still leaves
        // that trailing space.
        return "[SID " + sid + ",CID " + cid + "] " + msg;
    }

    static String formatPacket(int sid, int cid, long serial, String msg) {
        return "[SID " + sid + ",CID " + cid + ",SER " + serial + "] " + msg;
    }

    static String formatValue(String name, Object value) {
        // Only Collection values get a size. Maps and other objects print through their own
        // toString, and null prints as "name = null".
        if (value instanceof Collection) {
            return name + " size = " + ((Collection<?>) value).size() + ", " + name + " = " + value;
        }
        return name + " = " + value;
    }

    /* ---------------- switches ---------------- */

    /**
     * 调试模式：控制台日志开启时（见 {@link LogDesensitizationHelper#isGlobalConsoleLogEnabled()}），
     * 各对象的 toString 打印原文；否则只打印标识字段或脱敏后的内容。
     */
    public static boolean isDebugMode() {
        return LogDesensitizationHelper.isGlobalConsoleLogEnabled();
    }

    public static boolean isDebug() {
        // Every isXxx alias below returns isDebugMode unchanged, so all of them switch together
        // with the console-log setting.
        return isDebugMode();
    }

    public static boolean isDebugEnabled() {
        return isDebugMode();
    }

    public static boolean isDebugLogEnabled() {
        return isDebugMode();
    }

    public static boolean isPlainTextLogEnabled() {
        return isDebugMode();
    }

    public static boolean isContentLoggable() {
        return isDebugMode();
    }

    public static boolean isDetailLogEnabled() {
        return isDebugMode();
    }

    public static boolean isVerboseLogEnabled() {
        return isDebugMode();
    }

    public static boolean isVerboseEnabled() {
        return isDebugMode();
    }

    public static boolean isUserInfoLoggable() {
        return isDebugMode();
    }

    /**
     * 日志开启时打印原文
     */
    public static boolean isLoggable() {
        // Unlike the aliases above, this follows the SDK log switch, not debug mode.
        return isEnabled();
    }

    /**
     * 是否写日志（SDK 配置里日志开关）
     */
    public static boolean isEnabled() {
        // Same source as LogSwitch.isEnabled, so both always agree.
        return com.netease.nimlib.SdkConfig.isLogEnabled();
    }
}
