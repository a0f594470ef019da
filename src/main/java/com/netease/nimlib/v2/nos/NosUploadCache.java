/*
 * Persists NOS upload state in a SharedPreferences file whose name is rebuilt from the current
 * user id, device model, app key and account id on every access, so each combination of these gets
 * its own store. Three kinds of entries share that file, told apart by key shape: scene tokens
 * under sceneKey + "_tokens_" + expireTime, file contexts under "fc/" + path, and break-upload
 * tokens stored as JSON under "bo/" + path. Every write uses commit, so it runs synchronously and
 * its boolean result is returned to the caller. Path-based methods refuse an empty path before
 * touching storage.
 */
package com.netease.nimlib.v2.nos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.upload.result.NosToken;
import com.netease.nimlib.push.UserSession;

public class NosUploadCache {

    private final String identity;

    public NosUploadCache(String identity) {
        this.identity = identity;
    }

    /**
     * Key example: sceneKey "img" with expireTime 3600 reads "img_tokens_3600"; a null expireTime
     * becomes "img_tokens_null" through string concatenation. Returns null when nothing was saved
     * under that key.
     */
    public String queryTokens(String sceneKey, Long expireTime) {
        final String key = sceneKey + "_tokens_" + expireTime;
        String result = getSp().getString(key, null);
        Logger.d("V2NosUploadCache", "queryTokens: key=" + key + ", result=" + (result != null ? "found" : "not found"));
        return result;
    }

    public boolean saveTokens(String sceneKey, Long expireTime, String tokens) {
        final String key = sceneKey + "_tokens_" + expireTime;
        Logger.d("V2NosUploadCache", "saveTokens: key=" + key + ", tokens=" + (tokens != null ? "non-null" : "null"));

        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(key, tokens);
        // commit writes synchronously and reports whether the write reached storage; a null tokens
        // value makes putString drop the key, so this then acts like clearTokens.
        boolean commitResult = editor.commit();
        Logger.d("V2NosUploadCache", "saveTokens: commit result=" + commitResult);
        return commitResult;
    }

    public boolean clearTokens(String sceneKey, Long expireTime) {
        SharedPreferences.Editor editor = getSp().edit();
        // Must build the same key as queryTokens and saveTokens, or the entry being cleared would
        // stay behind.
        final String key = sceneKey + "_tokens_" + expireTime;
        editor.remove(key);
        final boolean status = editor.commit();
        Logger.d("V2NosUploadCache", "clearTokens sceneKey=" + sceneKey + ", expireTime=" + expireTime + ", success=" + status);
        return status;
    }

    public String queryFileContext(String path) {
        // An empty or null path returns null without reading, so callers cannot tell it apart from
        // a missing entry.
        if (TextUtils.isEmpty(path)) {
            Logger.e("V2NosUploadCache", "queryFileContext: path is empty, skip operation");
            return null;
        }

        // The "fc/" prefix keeps file contexts apart from the "bo/" break tokens stored for the
        // same path in the same file.
        String key = "fc/" + path;
        String result = getSp().getString(key, null);
        Logger.d("V2NosUploadCache", "queryFileContext: path=" + path + ", result=" + (result != null ? "found" : "not found"));
        return result;
    }

    public boolean saveFileContext(String path, String fileContext) {
        if (TextUtils.isEmpty(path)) {
            Logger.e("V2NosUploadCache", "saveFileContext: path is empty, skip operation");
            return false;
        }

        String key = "fc/" + path;
        Logger.d("V2NosUploadCache", "saveFileContext: path=" + path + ", context=" + (fileContext != null ? "non-null" : "null"));

        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(key, fileContext);
        boolean commitResult = editor.commit();
        Logger.d("V2NosUploadCache", "saveFileContext: commit result=" + commitResult);
        return commitResult;
    }

    public boolean removeFileContext(String path) {
        if (TextUtils.isEmpty(path)) {
            Logger.e("V2NosUploadCache", "removeFileContext: path is empty, skip operation");
            return false;
        }

        String key = "fc/" + path;
        Logger.d("V2NosUploadCache", "removeFileContext: path=" + path);

        SharedPreferences.Editor editor = getSp().edit();
        editor.remove(key);
        boolean commitResult = editor.commit();
        Logger.d("V2NosUploadCache", "removeFileContext: commit result=" + commitResult);
        return commitResult;
    }

    public NosToken queryBreakUploadToken(String path) {
        if (TextUtils.isEmpty(path)) {
            Logger.e("V2NosUploadCache", "queryBreakUploadToken: path is empty, skip operation");
            return null;
        }

        String key = "bo/" + path;
        // Stays null when no entry exists; otherwise the stored JSON is handed to
        // NosToken.fromJson and its result is returned as-is.
        NosToken breakTk = null;
        String result = getSp().getString(key, null);
        if (result != null) {
            breakTk = NosToken.fromJson(result);
        }

        Logger.d("V2NosUploadCache", "queryBreakUploadToken: path=" + path + ", token=" + (breakTk != null ? "found" : "not found"));
        return breakTk;
    }

    public boolean saveBreakUploadToken(String path, NosToken breakTk) {
        if (TextUtils.isEmpty(path)) {
            Logger.e("V2NosUploadCache", "saveBreakUploadToken: path is empty, skip operation");
            return false;
        }

        String key = "bo/" + path;
        // Serialized with toJson so the stored form is exactly what queryBreakUploadToken later
        // passes to fromJson.
        String value = NosToken.toJson(breakTk);
        Logger.d("V2NosUploadCache", "saveBreakUploadToken: path=" + path + ", token=" + (breakTk != null ? "non-null" : "null"));

        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(key, value);
        boolean commitResult = editor.commit();
        Logger.d("V2NosUploadCache", "saveBreakUploadToken: commit result=" + commitResult);
        return commitResult;
    }

    public boolean removeBreakUploadToken(String path) {
        if (TextUtils.isEmpty(path)) {
            Logger.e("V2NosUploadCache", "removeBreakUploadToken: path is empty, skip operation");
            return false;
        }

        String key = "bo/" + path;
        Logger.d("V2NosUploadCache", "removeBreakUploadToken: path=" + path);

        SharedPreferences.Editor editor = getSp().edit();
        editor.remove(key);
        boolean commitResult = editor.commit();
        Logger.d("V2NosUploadCache", "removeBreakUploadToken: commit result=" + commitResult);
        return commitResult;
    }

    private SharedPreferences getSp() {
        // The name is computed on each call rather than kept, so a change of user, app key or
        // account between calls switches to a different file and earlier entries are no longer
        // visible.
        String name = String.format("NOS_Upload_Tk_%s_%s_%s_%s", UserSession.getUserId(), Build.MODEL, SdkConfig.getAppKey(), AccountInfo.getAccountId());
        Logger.d("V2NosUploadCache", "getSp: " + name);
        return SdkConfig.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

}
