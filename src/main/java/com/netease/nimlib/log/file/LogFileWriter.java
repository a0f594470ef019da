/*
 * Buffers log lines in a 64 KB memory-mapped cache file and appends them to the log file in
 * batches. The first four bytes of the cache hold the length of the content after them. That
 * length is rewritten after every buffered line, so open() can recover what a previous process
 * left behind. All public methods are synchronized on the instance, and if mapping fails, lines go
 * straight to the log file.
 */
package com.netease.nimlib.log.file;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * 经内存映射文件缓存的日志写入
 * <p>
 * 日志行先写进映射文件（前 4 字节为已用长度，其后为日志内容），映射区写满或 {@link #close()} 时
 * 才追加到日志文件。进程意外退出时映射文件里留下的内容，在下次 {@link #open(String, String)} 时补写到日志文件。
 */
public class LogFileWriter {

    private static final String TAG = "LogFileWriter";

    /**
     * 映射区大小
     */
    public static final int MAPPED_SIZE = 64 * 1024;

    private static final int HEADER_SIZE = 4;

    private String mappedPath;

    private String logPath;

    private RandomAccessFile mappedFile;

    private MappedByteBuffer buffer;

    /**
     * 打开映射文件，先把上次留下的内容补写到日志文件
     *
     * @param mappedPath 映射文件路径
     * @param logPath    日志文件路径
     */
    public synchronized void open(String mappedPath, String logPath) {
        // Closes any earlier cache file before the new paths are used.
        release();
        this.mappedPath = mappedPath;
        this.logPath = logPath;
        map();
    }

    /**
     * 写一行日志（自动补换行）
     */
    public synchronized void appendToFile(String line) {
        if (logPath == null) {
            return;
        }
        if (buffer == null && !map()) {
            // 映射失败时直接写日志文件
            appendBytes(bytesOf(line));
            return;
        }
        byte[] bytes = bytesOf(line);
        // Example: at position 65,500 only 36 bytes are free, so a 50-byte line drains the map
        // first; a line still too big after draining (over 65,532 bytes, or when the drain failed)
        // goes directly to the log file.
        if (bytes.length > buffer.capacity() - buffer.position()) {
            flushBuffer();
            if (bytes.length > buffer.capacity() - buffer.position()) {
                appendBytes(bytes);
                return;
            }
        }
        buffer.put(bytes);
        // Written after the bytes, so the header never counts bytes that are not yet in place.
        buffer.putInt(0, buffer.position() - HEADER_SIZE);
    }

    /**
     * 把映射区内容写到日志文件并释放映射；之后再写会重新映射
     */
    public synchronized void close() {
        if (buffer != null) {
            flushBuffer();
        }
        release();
    }

    private boolean map() {
        try {
            File file = new File(mappedPath);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            mappedFile = new RandomAccessFile(file, "rw");
            buffer = mappedFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, MAPPED_SIZE);
            int used = buffer.getInt(0);
            // A header outside 0..65,532 cannot describe valid content and is read as empty.
            if (used < 0 || used > MAPPED_SIZE - HEADER_SIZE) {
                used = 0;
            }
            buffer.position(HEADER_SIZE + used);
            // 上次留下的内容
            flushBuffer();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "map log cache file error", e);
            release();
            return false;
        }
    }

    private void flushBuffer() {
        int used = buffer.position() - HEADER_SIZE;
        if (used > 0) {
            byte[] bytes = new byte[used];
            ByteBuffer view = buffer.duplicate();
            view.position(HEADER_SIZE);
            view.get(bytes);
            // On failure the header and position stay as they are, keeping the content for a later
            // drain or the next open().
            if (!appendBytes(bytes)) {
                return;
            }
        }
        buffer.putInt(0, 0);
        buffer.position(HEADER_SIZE);
    }

    private boolean appendBytes(byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(logPath, true)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "append log file error", e);
            return false;
        }
    }

    private void release() {
        // After this, appendToFile() remaps on its next call, since logPath is kept.
        buffer = null;
        if (mappedFile != null) {
            try {
                mappedFile.close();
            } catch (IOException e) {
                Log.e(TAG, "close log cache file error", e);
            }
            mappedFile = null;
        }
    }

    private static byte[] bytesOf(String line) {
        return (line + "\n").getBytes(StandardCharsets.UTF_8);
    }
}
