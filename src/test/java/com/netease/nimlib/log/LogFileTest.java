/*
 * Checks the SDK logging path end to end, along with the desensitization and file rules it relies
 * on. Two tests initialise SdkConfig against a temporary storage root, write through Logger and
 * poll nim_sdk.log until a marker appears, because lines reach the file through a writer thread.
 * The other tests drive the lower layers directly: the desensitization helpers, LogFileWriter with
 * its mapped cache file, and FileLogWriter's rules for shrinking or removing the file on init.
 * Both polling helpers give up after 20 seconds and let the assertions report whatever text they
 * found.
 */
package com.netease.nimlib.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.desensitize.LogDesensitizationHelper;
import com.netease.nimlib.log.file.LogFileWriter;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.misc.model.LogDesensitizationConfig;
import com.netease.nimlib.util.PrivacyUtil;
import com.netease.nimlib.util.storage.StoragePaths;
import com.netease.nimlib.util.storage.StorageType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 日志文件：SDK 初始化后 Logger 的日志经写线程、映射缓存落到日志文件，以及它依赖的脱敏与文件规则
 */
@RunWith(RobolectricTestRunner.class)
public class LogFileTest {

    /**
     * Each test gets a new folder, so log and mapped files never carry over from one test to the
     * next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File file) throws IOException {
        // A missing file reads as empty text instead of throwing, so polling can start before the
        // writer has created the file.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /**
     * flush 在写线程上排在之前的日志之后，等文件里出现 marker
     */
    private static String flushAndRead(File file, String marker) throws Exception {
        Logger.flush();
        // Polls every 20 ms for up to 20 seconds. On timeout the last text read is returned, and
        // the caller's assertion fails showing it.
        long deadline = System.currentTimeMillis() + 20000;
        String text = read(file);
        while (!text.contains(marker) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            text = read(file);
        }
        return text;
    }

    @Test
    public void sdkLogLinesReachTheLogFileMasked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = tmp.getRoot().getAbsolutePath();
        // Desensitization is turned on here so that the download URL below is logged only in
        // encoded form.
        options.logDesensitizationConfig = new LogDesensitizationConfig(true);
        SdkConfig.init(context, "test-app-key", options, true);
        // The file name is fixed as nim_sdk.log inside the log directory that SdkConfig.init
        // derives from sdkStorageRootPath.
        File logFile = new File(StoragePaths.getDir(StorageType.TYPE_LOG), "nim_sdk.log");

        String url = "https://cdn.example.test/a.jpg";
        Logger.info("HTTPDownload GET  URL " + LogDesensitizationHelper.maskDownloadUrl(url, SdkConfig.getOptions().logDesensitizationConfig));
        Logger.e("UploadCache", "upload failed", new IllegalStateException("boom"));
        // Verbose is below the default level, so this line must never reach the file; the
        // VerboseTag assertion below relies on that.
        Logger.v("VerboseTag", "verbose is below the default level");
        // logPacket writes under the protocol tag and renders its two numbers as [SID 6,CID 27].
        Logger.logPacket(6, 27, "code = " + 200);
        // Written last so that finding this line in the file means every earlier line has already
        // been written out.
        Logger.d("LastTag", "last line");

        String text = flushAndRead(logFile, "last line");
        assertTrue(text, text.contains("core: [") && text.contains("]/HTTPDownload GET  URL "));
        assertFalse("download url is masked in the file", text.contains(url));
        // encodeString's result ends with a newline, as the foo example below shows, so it is
        // trimmed before searching the file.
        assertTrue(text.contains(LogDesensitizationHelper.encodeString(url).trim()));
        assertTrue(text.contains("UploadCache: [") && text.contains("upload failed\njava.lang.IllegalStateException: boom"));
        assertTrue(text.contains("protocol: [") && text.contains("/[SID 6,CID 27] code = 200"));
        assertFalse(text.contains("VerboseTag"));
        // 主线程的日志：线程号、前后台（未监听为 U 或 B/F）、网络
        assertTrue(text.matches("(?s).*\\[\\d+\\]\\[[UFB]\\|[W2345U]\\]/last line.*"));
        // 映射缓存文件在日志文件旁边，落盘后为空
        assertTrue(new File(logFile.getParentFile(), "nim_sdk_mapped.log").exists());
    }

    @Test
    public void desensitizationRules() {
        // Base64 后大小写互换
        assertEquals("zM9V\n", LogDesensitizationHelper.encodeString("foo"));
        // A null input gives null. maskDownloadUrl returns its input unchanged when the config is
        // disabled or null.
        assertNull(LogDesensitizationHelper.encodeString(null));
        assertEquals("x", LogDesensitizationHelper.maskDownloadUrl("x", new LogDesensitizationConfig(false)));
        assertEquals("x", LogDesensitizationHelper.maskDownloadUrl("x", null));
        // 控制台日志未开启时脱敏
        assertEquals("张***丰", LogDesensitizationHelper.desensitize("张三丰"));
        // mask gives *** for a two-character input and keeps the first and last characters of
        // longer ones. For abc😀 the kept last character is the whole emoji, not half of a
        // surrogate pair. An empty string stays empty, null stays null, and desensitize turns null
        // into the text null.
        assertEquals("***", PrivacyUtil.mask("ab"));
        assertEquals("", PrivacyUtil.mask(""));
        assertNull(PrivacyUtil.mask(null));
        assertEquals("null", PrivacyUtil.desensitize(null));
        assertEquals("a***😀", PrivacyUtil.mask("abc😀"));
    }

    @Test
    public void longLinesAreTruncatedInTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = tmp.getRoot().getAbsolutePath();
        SdkConfig.init(context, "test-app-key", options, true);
        File logFile = new File(StoragePaths.getDir(StorageType.TYPE_LOG), "nim_sdk.log");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 9000; i++) {
            sb.append('x');
        }
        Logger.i("Long", sb.toString());
        // The message is all x, so the truncation suffix is the only marker that proves this line
        // has been written.
        String text = flushAndRead(logFile, "(truncated)");
        String[] lines = text.split("\n");
        String last = lines[lines.length - 1];
        assertTrue(last, last.contains("Long: [") && last.endsWith("x ... (truncated)"));
        // The whole line, including the 'Long: [' prefix and thread details, is cut to 8192
        // characters and then gets the suffix. A 9000-character message therefore yields a line of
        // 8192 + 16 characters.
        assertEquals(8192 + " ... (truncated)".length(), last.length());
    }

    @Test
    public void mappedCacheFlushesWhenFullAndRecoversLeftovers() throws Exception {
        File log = tmp.newFile("a.log");
        File mapped = new File(tmp.getRoot(), "a_mapped.log");
        LogFileWriter writer = new LogFileWriter();
        // The first path is the mapped cache and the second the destination. appendToFile keeps
        // lines in the cache until they are pushed out, as the next assertion shows.
        writer.open(mapped.getPath(), log.getPath());
        writer.appendToFile("first");
        assertEquals("lines stay in the mapped cache until it is flushed", "", read(log));
        StringBuilder big = new StringBuilder();
        // A line MAPPED_SIZE - 10 long does not fit after 'first', so the writer pushes 'first\n'
        // out to the log before caching the big line.
        while (big.length() < LogFileWriter.MAPPED_SIZE - 10) {
            big.append('y');
        }
        writer.appendToFile(big.toString());
        assertEquals("a full cache is flushed before the next line", "first\n", read(log));
        // 'last' stays in the cache with the big line, and this writer is never closed.
        writer.appendToFile("last");
        // 模拟进程退出：不 close，直接用新的 writer 打开，留下的内容补写到日志文件
        new LogFileWriter().open(mapped.getPath(), log.getPath());
        assertEquals("first\n" + big + "\nlast\n", read(log));
        try (RandomAccessFile raf = new RandomAccessFile(mapped, "r")) {
            // Once the leftovers are written out, the first four bytes of the mapped file read as
            // the int 0.
            assertEquals(0, raf.readInt());
        }
    }

    @Test
    public void aLogFileThatCannotBeWrittenDoesNotThrowToTheCaller() throws Exception {
        File mapped = new File(tmp.getRoot(), "b_mapped.log");
        LogFileWriter writer = new LogFileWriter();
        // 日志路径是目录：补写失败，映射缓存里的内容留着
        writer.open(mapped.getPath(), tmp.newFolder("b.log").getPath());
        writer.appendToFile("first");
        StringBuilder big = new StringBuilder();
        while (big.length() < LogFileWriter.MAPPED_SIZE - 10) {
            big.append('y');
        }
        // This line does not fit, so the writer tries to push 'first' into a path that is a
        // directory. No exception reaches the test from that failure.
        writer.appendToFile(big.toString());
        File log = tmp.newFile("b2.log");
        // A new writer with a writable log recovers what the cache still holds, and the assertion
        // shows that is only 'first\n'.
        new LogFileWriter().open(mapped.getPath(), log.getPath());
        assertEquals("first\n", read(log));
    }

    @Test
    public void openRulesClearOrShrinkTheFile() throws Exception {
        File dir = tmp.newFolder("logs");
        File log = new File(dir, "nim.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            for (int i = 0; i < 100; i++) {
                out.write(("line " + i + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        long before = log.length();
        com.netease.nimlib.log.writer.FileLogWriter writer = new com.netease.nimlib.log.writer.FileLogWriter();
        // 续写且超过上限：只留末尾（从一行开头起）
        writer.init(dir.getPath(), "nim.log", 3, 200, 100, true, null);
        writer.flush();
        // waitFor returns once the length has changed from 790 and is not zero.
        String text = waitFor(log, before);
        // The tail is cut at a line start, so for example 12 whole 8-byte lines give 96 bytes,
        // inside the accepted range of 81 to 100.
        assertTrue(text.length() <= 100 && text.length() > 80);
        assertTrue(text, text.startsWith("line ") && text.endsWith("line 99\n"));
        // 不续写：清空
        com.netease.nimlib.log.writer.FileLogWriter fresh = new com.netease.nimlib.log.writer.FileLogWriter();
        // With append set to false the old file is removed rather than kept, and the loop below
        // waits until it is gone.
        fresh.init(dir.getPath(), "nim.log", 3, 0, 0, false, null);
        fresh.flush();
        long deadline = System.currentTimeMillis() + 20000;
        while (log.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(log.exists());
    }

    /**
     * 等文件改写完：改写先清空文件再写入留下的末尾，所以长度为 0 时还没写完
     */
    private static String waitFor(File file, long oldLength) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        // Keeps waiting while the length is unchanged or zero, for up to 20 seconds; on timeout it
        // simply returns the current content.
        while ((file.length() == oldLength || file.length() == 0) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        return read(file);
    }
}
