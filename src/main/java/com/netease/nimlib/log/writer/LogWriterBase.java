/*
 * Runs once per open: directory and delete failures are only logged, and trimming rewrites the
 * file in place from a tail read into memory.
 */
package com.netease.nimlib.log.writer;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * 文件日志的打开规则：建目录；不续写时清空旧文件；续写时文件超过 maxFileSize 则丢掉前面的内容，
 * 只留末尾 maxCacheSize 字节（从一行的开头起）。
 */
abstract class LogWriterBase extends BaseLogWriter {

    @Override
    void open(boolean append) {
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.e("LogWriterBase", "mkdirs failed: " + dir);
        }
        if (!append) {
            if (file.exists() && !file.delete()) {
                Log.e("LogWriterBase", "delete failed: " + file);
            }
            return;
        }
        if (file.length() > maxFileSize) {
            // Capping at maxFileSize keeps the trimmed file no larger than the limit that
            // triggered trimming.
            shrink(file, Math.min(maxCacheSize, maxFileSize));
        }
    }

    /**
     * 只保留文件末尾 keep 字节，并去掉第一处换行之前的半行
     */
    private static void shrink(File file, long keep) {
        try {
            byte[] tail;
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                long length = raf.length();
                tail = new byte[(int) Math.min(keep, length)];
                raf.seek(length - tail.length);
                raf.readFully(tail);
            }
            int start = 0;
            // Example: keeping 4,000 bytes of a 10,000-byte file reads bytes 6,000 onward; if the
            // first newline is at offset 30 of that tail, writing starts at offset 31. With no
            // newline at all, the whole tail is kept.
            while (start < tail.length && tail[start] != '\n') {
                start++;
            }
            start = start < tail.length ? start + 1 : 0;
            try (FileOutputStream out = new FileOutputStream(file, false)) {
                out.write(tail, start, tail.length - start);
            }
        } catch (Throwable e) {
            // Errors are only logged, and open() continues with whatever file is left.
            Log.e("LogWriterBase", "shrink log file error", e);
        }
    }
}
