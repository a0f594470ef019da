/*
 * Persists upload state in Android SharedPreferences. It holds two kinds of entry: token strings
 * keyed by scene and expiry time, and per-upload file contexts and resumable-upload NosToken
 * values keyed by the upload key. Every read, write and removal fetches the preferences file
 * through getSp. Writes and removals use a synchronous commit and return its result. The
 * upload-key methods reject a null or zero-length key before touching storage.
 */
package com.netease.nimlib.net.upload;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.upload.result.NosToken;
import com.netease.nimlib.push.UserSession;

/**
 * 上传缓存，提供基本缓存操作
 */
public class UploadCache {

    /**
     * The key is sceneKey + "_tokens_" + expireTime. For example, sceneKey "img" with expireTime
     * 3600 gives "img_tokens_3600", and a null expireTime becomes "img_tokens_null". Returns null
     * when nothing is stored under that key.
     */
    public String queryTokens(String sceneKey, Long expireTime) {
        String key = sceneKey + "_tokens_" + expireTime;
        SharedPreferences sp = getSp();
        String content = sp.getString(key, null);
        Logger.d("UploadCache", "queryTokens: key=" + key + ", result=" + (content != null ? "found" : "not found"));
        return content;
    }

    /**
     * Uses the same key concatenation as queryTokens and clearTokens, so all three address one
     * entry only while that expression stays identical. commit() writes on the calling thread and
     * returns false if writing to storage failed.
     */
    public boolean saveTokens(String sceneKey, Long expireTime, String tokens) {
        String key = sceneKey + "_tokens_" + expireTime;
        Logger.d("UploadCache", "saveTokens: key=" + key + ", tokens=" + (tokens != null ? "" : "null"));
        SharedPreferences.Editor edit = getSp().edit();
        edit.putString(key, tokens);
        boolean success = edit.commit();
        Logger.d("UploadCache", "saveTokens: commit result=" + success);
        return success;
    }

    /**
     * Removes only the entry for this exact scene and expiry pair; entries saved with other
     * expireTime values stay in place.
     */
    public boolean clearTokens(String sceneKey, Long expireTime) {
        SharedPreferences.Editor edit = getSp().edit();
        edit.remove(sceneKey + "_tokens_" + expireTime);
        boolean success = edit.commit();
        Logger.d("UploadCache", "clearTokens sceneKey=" + sceneKey + ", expireTime=" + expireTime + ", success=" + success);
        return success;
    }

    /**
     * 查询已缓存的文件上下文
     *
     * @param uploadKey 上传参数
     * @return 文件上下文
     */
    public String queryFileContext(String uploadKey) {
        // TextUtils.isEmpty is true for both null and zero-length strings, so neither reaches
        // SharedPreferences.
        if (TextUtils.isEmpty(uploadKey)) {
            Logger.e("UploadCache", "queryFileContext: uploadKey is empty, skip operation");
            return null;
        }
        // The stored key is the upload key itself, the same key queryBreakUploadToken,
        // saveBreakUploadToken and removeBreakUploadToken use.
        String key = "" + uploadKey;
        SharedPreferences sp = getSp();
        String content = sp.getString(key, null);
        Logger.d("UploadCache", "queryFileContext: uploadKey=" + uploadKey + ", result=" + (content != null ? "found" : "not found"));
        return content;
    }

    /**
     * 缓存文件上下文
     *
     * @param uploadKey   上传参数
     * @param fileContext 文件上下文
     * @return 缓存是否成功
     */
    public boolean saveFileContext(String uploadKey, String fileContext) {
        if (TextUtils.isEmpty(uploadKey)) {
            Logger.e("UploadCache", "saveFileContext: uploadKey is empty, skip operation");
            return false;
        }
        String key = "" + uploadKey;
        Logger.d("UploadCache", "saveFileContext: uploadKey=" + uploadKey + ", context=" + (fileContext != null ? "" : "null"));
        SharedPreferences.Editor edit = getSp().edit();
        // Editor.putString with a null value removes the key, so a null fileContext clears the
        // entry rather than storing null.
        edit.putString(key, fileContext);
        boolean success = edit.commit();
        Logger.d("UploadCache", "saveFileContext: commit result=" + success);
        return success;
    }

    /**
     * 删除已缓存的上下文
     *
     * @param uploadKey 上传参数
     * @return 删除是否成功
     */
    public boolean removeFileContext(String uploadKey) {
        if (TextUtils.isEmpty(uploadKey)) {
            Logger.e("UploadCache", "removeFileContext: uploadKey is empty, skip operation");
            return false;
        }
        String key = "" + uploadKey;
        Logger.d("UploadCache", "removeFileContext: uploadKey=" + uploadKey);
        SharedPreferences.Editor edit = getSp().edit();
        // Removing a key that is absent still commits, and the commit result is returned either
        // way.
        edit.remove(key);
        boolean success = edit.commit();
        Logger.d("UploadCache", "removeFileContext: commit result=" + success);
        return success;
    }

    /**
     * 查询已缓存的断点续传相关补充token
     *
     * @param uploadKey 上传参数
     * @return 补充token
     */
    public NosToken queryBreakUploadToken(String uploadKey) {
        if (TextUtils.isEmpty(uploadKey)) {
            Logger.e("UploadCache", "queryBreakUploadToken: uploadKey is empty, skip operation");
            return null;
        }
        String key = "" + uploadKey;
        SharedPreferences sp = getSp();
        String content = sp.getString(key, null);
        NosToken token = null;
        // A missing entry skips parsing and returns null. Otherwise the result is whatever
        // NosToken.fromJson yields for the stored string.
        if (content != null) {
            token = NosToken.fromJson(content);
        }
        Logger.d("UploadCache", "queryBreakUploadToken: uploadKey=" + uploadKey + ", token=" + (token != null ? "found" : "not found"));
        return token;
    }

    /**
     * 缓存断点续传相关补充token
     *
     * @param uploadKey   上传参数
     * @param breakUpload 补充token
     * @return 缓存是否成功
     */
    public boolean saveBreakUploadToken(String uploadKey, NosToken breakUpload) {
        if (TextUtils.isEmpty(uploadKey)) {
            Logger.e("UploadCache", "saveBreakUploadToken: uploadKey is empty, skip operation");
            return false;
        }
        String key = "" + uploadKey;
        // The token is converted to JSON first and stored as a plain string, which
        // queryBreakUploadToken later turns back into a NosToken.
        String content = NosToken.toJson(breakUpload);
        Logger.d("UploadCache", "saveBreakUploadToken: uploadKey=" + uploadKey + ", token=" + (breakUpload != null ? "" : "null"));
        SharedPreferences.Editor edit = getSp().edit();
        edit.putString(key, content);
        boolean success = edit.commit();
        Logger.d("UploadCache", "saveBreakUploadToken: commit result=" + success);
        return success;
    }

    /**
     * 移除缓存的断点续传相关补充token
     *
     * @param uploadKey 上传参数
     * @return 移除是否成功
     */
    public boolean removeBreakUploadToken(String uploadKey) {
        if (TextUtils.isEmpty(uploadKey)) {
            Logger.e("UploadCache", "removeBreakUploadToken: uploadKey is empty, skip operation");
            return false;
        }
        String key = "" + uploadKey;
        Logger.d("UploadCache", "removeBreakUploadToken: uploadKey=" + uploadKey);
        SharedPreferences.Editor edit = getSp().edit();
        edit.remove(key);
        boolean success = edit.commit();
        Logger.d("UploadCache", "removeBreakUploadToken: commit result=" + success);
        return success;
    }

    private SharedPreferences getSp() {
        // Each call looks up the preferences file again, naming it by the string String.format
        // returns. The account, device model and app key are passed as the format arguments.
        String format = String.format("", UserSession.getAccount(), Build.MODEL, SdkConfig.getAppKey());
        Logger.d("UploadCache", "getSp: " + format);
        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this application.
        return SdkConfig.getContext().getSharedPreferences(format, 0);
    }
}
