/*
 * Copies a file path or a content/file Uri to a destination path, creating the destination's
 * parent directories first. Both public copy methods hand off to one private stream copy and turn
 * any exception into a logged false. A copy that stops early deletes its partial destination file.
 * exists is a separate check that a non-empty path names a regular file, not a directory.
 */
package com.netease.nimlib.net.transfer.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.nimlib.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把待上传的文件复制到 SDK 的缓存目录
 */
public class CacheFileHelper {

    private static final String TAG = "CacheFileHelper";

    /** 路径上有文件（非目录） */
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * 复制文件，必要时创建目标目录
     *
     * @return 是否复制成功；失败时不留下不完整的目标文件
     */
    public static boolean copyPath(String srcPath, String destPath) {
        try {
            // copy closes the FileInputStream; if the source cannot be opened, the catch returns
            // false before any destination file is created.
            return copy(new FileInputStream(srcPath), destPath);
        } catch (Exception e) {
            Logger.e(TAG, "copy " + srcPath + " to " + destPath + " failed", e);
            return false;
        }
    }

    /**
     * 复制 content / file Uri 指向的内容
     *
     * @return 是否复制成功
     */
    public static boolean copyUri(Context context, Uri uri, String destPath) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null, which is reported as failure without touching the
            // destination.
            return in != null && copy(in, destPath);
        } catch (Exception e) {
            Logger.e(TAG, "copy " + uri + " to " + destPath + " failed", e);
            return false;
        }
    }

    private static boolean copy(InputStream in, String destPath) throws Exception {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        boolean done = false;
        // Both streams close on exit, and the input closes even when opening the output throws;
        // done is set only after the loop, so any read or write failure leaves it false and the
        // finally block deletes the destination.
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 8192
            // bytes is written as it is read.
            while ((length = input.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            done = true;
        } finally {
            if (!done) {
                dest.delete();
            }
        }
        return true;
    }
}
