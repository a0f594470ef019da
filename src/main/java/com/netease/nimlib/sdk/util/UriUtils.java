/*
 * Works out a file extension for a Uri. For a content Uri with a Context, it first asks the
 * ContentResolver for the MIME type and maps that to an extension. Otherwise it takes the suffix
 * of the Uri path, and returns an empty string when neither gives a result.
 */
package com.netease.nimlib.sdk.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/**
 * Uri 工具
 */
public class UriUtils {

    /**
     * Uri 指向的文件的扩展名：content Uri 按其 MIME 类型查，其他按路径的后缀；都得不到时为空字符串
     */
    public static String getFileExtensionFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (context != null && "content".equals(uri.getScheme())) {
            String mimeType = context.getContentResolver().getType(uri);
            String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (!TextUtils.isEmpty(extension)) {
                return extension;
            }
        }
        String path = uri.getPath();
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // The dot must come after the last slash and must not end the path. So "/a/photo.jpg"
        // gives "jpg", while "/a.b/file" and "/a/file." both give an empty string.
        return dot > slash && dot < path.length() - 1 ? path.substring(dot + 1) : "";
    }
}
