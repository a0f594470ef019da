/*
 * Describes an upload credential (bucket, object name, token, expiry values, scene, short URL and
 * app key) and converts it to and from JSON strings, singly or as a list. The public converters
 * all go through the private toJsonObject and fromJsonObject, which fix the JSON key names used
 * for writing and reading. The checked flag is not part of the JSON, so it starts false after
 * parsing.
 */
package com.netease.nimlib.net.upload.result;

import android.text.TextUtils;

import com.netease.nimlib.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NosToken {
    private String objectName;
    private String token;
    private String bucket;
    private int expire;
    private String scene;
    private long fileExpire;
    private String shortUrl;
    private String appKey;
    /**
     * Changed only through setChecked. It is never written to or read from JSON, so a round trip
     * resets it to false.
     */
    private boolean checked = false;
    
    public void setScene(String scene) { this.scene = scene; }
    
    public long getFileExpire() { return fileExpire; }
    
    public void setFileExpire(long fileExpire) { this.fileExpire = fileExpire; }
    
    public String getToken() { return token; }
    
    public void setToken(String token) { this.token = token; }
    
    public String getBucket() { return bucket; }
    
    public void setBucket(String bucket) { this.bucket = bucket; }
    
    public int getExpire() { return expire; }
    
    public void setExpire(int expire) { this.expire = expire; }
    
    public String getObjectName() { return objectName; }
    
    public void setObjectName(String objectName) { this.objectName = objectName; }
    
    public String getShortUrl() { return shortUrl; }
    
    public void setShortUrl(String shortUrl) { this.shortUrl = shortUrl; }
    
    public String getAppKey() { return appKey; }
    
    public void setAppKey(String appKey) { this.appKey = appKey; }
    
    public boolean isChecked() { return checked; }
    
    public void setChecked(boolean checked) { this.checked = checked; }
    
    /**
     * Builds a list from a JSON array string, and a null or empty string gives an empty list. Any
     * parse failure is swallowed and the tokens added before it are kept, so a bad third element
     * leaves the first two in the result.
     */
    public static ArrayList<NosToken> fromJsonArray(String json) {
        ArrayList<NosToken> tokens = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = JsonUtils.parseArray(json);
                for (int i = 0; i < array.length(); i++) {
                    NosToken token = NosToken.fromJsonObject(array.getJSONObject(i));
                    if (token != null) {
                        tokens.add(token);
                    }
                }
            } catch (Exception ignore) {
            
            }
        }
        return tokens;
    }
    
    /**
     * Null tokens are dropped from the output, and an empty list yields the string [].
     */
    public static String toJsonArray(List<NosToken> tokens) {
        JSONArray array = new JSONArray();
        for (NosToken token : tokens) {
            JSONObject object = toJsonObject(token);
            if (object != null) {
                array.put(object);
            }
        }
        
        return array.toString();
    }
    
    /**
     * A null token gives null instead of the text of an empty object.
     */
    public static String toJson(NosToken token) {
        JSONObject object = toJsonObject(token);
        return object == null ? null : object.toString();
    }
    
    /**
     * If parsing yields no object, fromJsonObject returns null, and so does this method.
     */
    public static NosToken fromJson(String json) {
        JSONObject object = JsonUtils.parseObject(json);
        return fromJsonObject(object);
    }
    
    private static JSONObject toJsonObject(NosToken token) {
        if (token == null) {
            return null;
        }
        
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "bucket", token.bucket);
        JsonUtils.put(jsonObject, "token", token.token);
        // The object name is stored under the short key obj, which fromJsonObject reads back.
        JsonUtils.put(jsonObject, "obj", token.objectName);
        JsonUtils.put(jsonObject, "expire", token.expire);
        JsonUtils.put(jsonObject, "scene", token.scene);
        JsonUtils.put(jsonObject, "file_expire", token.fileExpire);
        // short_url is written only when it is non-empty.
        if (!TextUtils.isEmpty(token.shortUrl)) {
            JsonUtils.put(jsonObject, "short_url", token.shortUrl);
        }
        JsonUtils.put(jsonObject, "app_key", token.getAppKey());
        return jsonObject;
    }
    
    /**
     * Reads each field with the JsonUtils getters, using the same keys that toJsonObject writes.
     * checked keeps its default of false.
     */
    private static NosToken fromJsonObject(JSONObject object) {
        if (object == null) {
            return null;
        }
        
        NosToken nosToken = new NosToken();
        nosToken.bucket = JsonUtils.getString(object, "bucket");
        nosToken.token = JsonUtils.getString(object, "token");
        nosToken.objectName = JsonUtils.getString(object, "obj");
        nosToken.expire = JsonUtils.getInt(object, "expire");
        nosToken.scene = JsonUtils.getString(object, "scene");
        nosToken.fileExpire = JsonUtils.getLong(object, "file_expire");
        nosToken.shortUrl = JsonUtils.getString(object, "short_url");
        nosToken.appKey = JsonUtils.getString(object, "app_key");
        return nosToken;
    }
    
    @Override
    public String toString() {
        // Only the last 8 characters of the token appear, so a 20-character token is logged as its
        // final 8. A token of 8 characters or fewer, or a null one, is printed unchanged.
        String simpleToken = token;
        if (token != null && token.length() > 8) {
            simpleToken = "" + token.substring(token.length() - 8);
        }
        
        return "NosToken{" +
                "objectName='" + objectName + '\'' +
                ", token='" + simpleToken + '\'' +
                ", bucket='" + bucket + '\'' +
                ", expire=" + expire +
                ", scene='" + scene + '\'' +
                ", fileExpire=" + fileExpire +
                ", shortUrl='" + shortUrl + '\'' +
                ", appKey='" + appKey + '\'' +
                '}';
    }
}
