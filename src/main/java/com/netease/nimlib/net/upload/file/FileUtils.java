/*
 * Shared helpers for the upload code: a log tag taken from a class's simple name, a string lookup
 * in an HttpResult's JSON body, a check of upload arguments before a task is built, and creation
 * of a read-only RandomFile.
 */
package com.netease.nimlib.net.upload.file;

import android.content.Context;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.nos.upload.exception.UploadException;
import com.netease.nimlib.net.upload.result.HttpResult;
import com.netease.nimlib.net.upload.result.UploadCallback;
import com.netease.nimlib.net.upload.result.UploadParams;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public class FileUtils {
    
    private static final String TAG = getClassTag(FileUtils.class);
    
    public static String getClassTag(Class className) {
        return "" + className.getSimpleName();
    }
    
    /**
     * Returns an empty string rather than null when the result, its JSON body or the key is
     * missing, or when the value cannot be read, so callers need no null checks.
     */
    public static String getResultString(HttpResult result, String key) {
        String str = "";
        if (result != null && result.getMsg() != null && result.getMsg().has(key)) {
            try {
                str = result.getMsg().getString(key);
            } catch (JSONException e) {
                Logger.error(TAG, "get result string parse json failed", e);
            }
        }
        return str;
    }
    
    /**
     * Throws a single UploadException, with the same message, for any null argument or a null
     * bucket, object name or token inside params. Empty strings pass the check.
     */
    public static void checkParams(Context context, File file, Object scene, UploadParams params,
                                   UploadCallback callback) throws UploadException {
        if (context == null
                || file == null
                || scene == null
                || params == null
                || callback == null
                || params.getBucket() == null
                || params.getObjectName() == null
                || params.getToken() == null) {
            throw new UploadException("parameters could not be null");
        }
    }
    
    /**
     * A null file gives null instead of an exception. The context argument is not read.
     */
    public static RandomFile createRandomFile(Context context, File file, String name)
            throws IOException {
        if (file == null) {
            return null;
        }
        return new RandomFile(file, name);
    }
}
