/*
 * Finds the app's channel label by scanning the installed package's zip entries and reading the
 * first line of the first channel file it meets. The result is cached in a static field guarded by
 * the class lock.
 */
package com.netease.nimlib.biz;

import android.content.Context;

import com.netease.nimlib.log.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 应用信息
 */
public class AppInfoHelper {

    private static final String TAG = "AppInfoHelper";

    /**
     * Cached value; it stays null until a channel line is found, so every call until then rescans
     * the package.
     */
    private static String channel;

    /**
     * 应用的渠道：安装包中 META-INF/channel_* 文件里 "channel=" 之后的内容（与应用写入渠道的方式一致），
     * 没有时为 null。读到后缓存。
     */
    public static synchronized String getAppChannel(Context context) {
        // A null context returns whatever is cached, which may be null.
        if (channel != null || context == null) {
            return channel;
        }
        // sourceDir is the path of the installed package file, which is then opened as a zip.
        String sourceDir = context.getApplicationInfo() != null ? context.getApplicationInfo().sourceDir : null;
        if (sourceDir == null) {
            return null;
        }
        try (ZipFile zipFile = new ZipFile(sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entries outside the prefix are skipped; only the first matching entry is ever
                // read.
                if (entry.getName() == null || !entry.getName().startsWith("META-INF/channel_")) {
                    continue;
                }
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry), StandardCharsets.UTF_8))) {
                    String line = reader.readLine();
                    // Only the first line counts: for "channel=beta" the cached value becomes
                    // "beta", while a first line without the prefix leaves the channel null.
                    if (line != null && line.startsWith("channel=")) {
                        channel = line.substring("channel=".length());
                    }
                }
                // The scan stops after the first channel file, whether or not it held a valid
                // line.
                break;
            }
        } catch (Exception e) {
            // Any read failure is logged, and the cached value, possibly null, is returned.
            Logger.w(TAG, "read app channel failed: " + e);
        }
        return channel;
    }
}
