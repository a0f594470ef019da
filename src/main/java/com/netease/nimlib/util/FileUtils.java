/*
 * Computes MD5 digests of files, content URIs or streams, maps file extensions to MIME types, and
 * takes the last path segment of a URL. The path and URI variants open a stream, pass it to md5
 * and close it through try-with-resources, and any failure becomes a logged null.
 */
package com.netease.nimlib.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.netease.nimlib.log.Logger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 文件工具：MD5、MIME 类型、URL 里的文件名
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * 文件内容的 MD5（32 位小写十六进制）；路径为空或读取失败时为 null
     */
    public static String getMd5(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The stream is closed even when md5 throws, before the catch logs the error and returns
        // null.
        try (InputStream in = new FileInputStream(path)) {
            return md5(in);
        } catch (Exception e) {
            Logger.e(TAG, "getMd5 error: " + path, e);
            return null;
        }
    }

    public static String getFileMd5(String path) {
        return getMd5(path);
    }

    /**
     * Uri 指向内容的 MD5；读取失败时为 null
     */
    public static String getMd5FromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // The resolver may return null instead of throwing, and that case also yields null.
            return in == null ? null : md5(in);
        } catch (Exception e) {
            Logger.e(TAG, "getMd5FromUri error: " + uri, e);
            return null;
        }
    }

    /**
     * 流中内容的 MD5（32 位小写十六进制）
     */
    public static String md5(InputStream in) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at end of stream, which ends the loop; the caller opens and closes the
        // stream.
        while ((n = in.read(buffer)) > 0) {
            digest.update(buffer, 0, n);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each of the 16 digest bytes becomes two hex digits, giving 32 characters; b & 0xff
            // turns a byte of -1 into 255, printed as ff.
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 按扩展名得 MIME 类型，例如 "a.png" 得 "image/png"；未知时为 "application/octet-stream"
     */
    public static String getMimeType(String path) {
        // getFileExtension returns an empty string rather than null, so lowercasing always works,
        // and "A.PNG" is looked up the same way as "a.png".
        String ext = NimUtils.getFileExtension(path).toLowerCase(Locale.US);
        String type = ext.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * URL 路径的最后一段（去掉查询串），例如 "http://h/a/b.jpg?x=1" 得 "b.jpg"；没有时为 null
     */
    public static String nameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url;
        // The query is cut off first so that slashes inside it are not taken as path separators;
        // for example, "a/b?x=c/d" gives "b".
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return name.isEmpty() ? null : name;
    }
}
