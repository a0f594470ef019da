/*
 * Base file attachment that round-trips its metadata through JSON and derives local save paths.
 * toJson writes each non-empty common field and then calls putExtras, so subclasses append their
 * own keys. The String constructor parses through fromJson, which reads the common keys and then
 * calls readExtras. Subclasses override storageType to choose the directory, and getPathForSave
 * and getThumbPathForSave combine that directory with getFileName.
 */
package com.netease.nimlib.sdk.msg.attachment;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.storage.StoragePaths;
import com.netease.nimlib.util.storage.StorageType;

import org.json.JSONObject;

/**
 * 文件附件（V1），图片、语音、视频附件的基类。
 * <p>
 * JSON 字段与服务端一致：path（仅本地）、name、size、md5、url、ext、sen（存储场景）。
 */
public class FileAttachment implements MsgAttachment {

    private static final String TAG = "FileAttachment";

    /**
     * These key names are shared with subclasses, and changing one changes both the stored and the
     * sent format.
     */
    protected static final String KEY_PATH = "path";
    protected static final String KEY_NAME = "name";
    protected static final String KEY_SIZE = "size";
    protected static final String KEY_MD5 = "md5";
    protected static final String KEY_URL = "url";
    protected static final String KEY_EXT = "ext";
    protected static final String KEY_SCENE = "sen";

    /**
     * Local file path, written to JSON only when toJson is not called for sending.
     */
    protected String path;

    /**
     * 以 uri 给出的本地文件；不能序列化，只在发送前使用
     */
    protected transient Uri uri;

    protected long size;

    protected String md5;

    protected String url;

    protected String displayName;

    protected String extension;

    /**
     * 存储场景，以 "nim_security" 开头的场景下载时需要 token
     */
    protected String nosTokenSceneKey;

    public FileAttachment() {
    }

    /**
     * 从 JSON 字符串解析；无法解析的字段保持默认值
     */
    public FileAttachment(String attach) {
        // readExtras runs inside this base constructor, before subclass field initializers run, so
        // a subclass field with an explicit initializer would be reset after parsing.
        fromJson(attach);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getNosTokenSceneKey() {
        return nosTokenSceneKey;
    }

    public void setNosTokenSceneKey(String nosTokenSceneKey) {
        this.nosTokenSceneKey = nosTokenSceneKey;
    }

    /**
     * 下载原文件的保存路径：按 md5（没有时按 url）命名，放在附件类别的目录下
     */
    public String getPathForSave() {
        return StoragePaths.getPath(getFileName(), storageType());
    }

    /**
     * 下载缩略图的保存路径
     */
    public String getThumbPathForSave() {
        // The "thumb_" prefix and the thumbnail directory keep the thumbnail apart from the
        // original, even though both names come from getFileName.
        return StoragePaths.getPath("thumb_" + getFileName(), StorageType.TYPE_THUMB_IMAGE);
    }

    /**
     * 本地文件名：md5 加扩展名；md5 为空时用 url 的哈希
     */
    protected String getFileName() {
        // With md5 "abc" and extension "jpg", the name is "abc.jpg". With no md5 and a null url,
        // the name is "0". url.hashCode() can be negative, which gives names such as "-12345.mp3".
        String name = !TextUtils.isEmpty(md5) ? md5 : String.valueOf(url == null ? 0 : url.hashCode());
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    /**
     * 附件所在的存储目录类别
     */
    protected StorageType storageType() {
        return StorageType.TYPE_FILE;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        try {
            // The local path only has meaning on this device, so it is left out when send is true
            // and kept for local storage.
            if (!send && !TextUtils.isEmpty(path)) {
                object.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(displayName)) {
                object.put(KEY_NAME, displayName);
            }
            // size is written even when it is 0, unlike the string fields, which are skipped when
            // empty.
            object.put(KEY_SIZE, size);
            if (!TextUtils.isEmpty(md5)) {
                object.put(KEY_MD5, md5);
            }
            if (!TextUtils.isEmpty(url)) {
                object.put(KEY_URL, url);
            }
            if (!TextUtils.isEmpty(extension)) {
                object.put(KEY_EXT, extension);
            }
            if (!TextUtils.isEmpty(nosTokenSceneKey)) {
                object.put(KEY_SCENE, nosTokenSceneKey);
            }
            // Subclass keys are added last, so a subclass that reuses a common key would overwrite
            // it.
            putExtras(object);
        } catch (Exception e) {
            // On failure, the keys written so far are still returned, possibly without the
            // subclass extras.
            Logger.e(TAG, "toJson error", e);
        }
        return object.toString();
    }

    /**
     * 子类在此写入各自的字段
     */
    protected void putExtras(JSONObject object) throws Exception {
    }

    /**
     * 子类在此读出各自的字段
     */
    protected void readExtras(JSONObject object) {
    }

    private void fromJson(String attach) {
        // Null or empty input leaves every field at its default.
        if (TextUtils.isEmpty(attach)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(attach);
            path = object.optString(KEY_PATH, null);
            displayName = object.optString(KEY_NAME, null);
            // optLong gives 0 for a missing or non-numeric size.
            size = object.optLong(KEY_SIZE);
            md5 = object.optString(KEY_MD5, null);
            url = object.optString(KEY_URL, null);
            extension = object.optString(KEY_EXT, null);
            nosTokenSceneKey = object.optString(KEY_SCENE, null);
            readExtras(object);
        } catch (Exception e) {
            // Invalid JSON fails in the JSONObject constructor before any field is assigned, and
            // the error is logged together with the raw input.
            Logger.e(TAG, "parse attachment error: " + attach, e);
        }
    }
}
