/*
 * Models a file attachment and fills missing metadata from the local file when a path is given.
 * Size comes from the file length, md5 from the file contents, name from the file name and the
 * extension from the path. The audio and image subclasses pass their file fields through the
 * protected constructor and override getRaw and toRawString to pick their own MessageConverter
 * method. After construction, setters can update path, size, url and upload state, while name, ext
 * and sceneName stay fixed. toString masks the JSON outside debug mode.
 */
package com.netease.nimlib.v2.message.attachment;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.util.PrivacyUtil;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.v2.message.converter.MessageConverter;

import java.io.File;

public class FileAttachmentImpl implements V2NIMMessageFileAttachment {

    private String path;
    private long size;
    /**
     * name, ext and sceneName are final, so they keep the values resolved at construction even if
     * setPath later changes the path.
     */
    private final String name;
    private String md5;
    private String url;
    private final String ext;
    private final String sceneName;
    private V2NIMMessageAttachmentUploadState uploadState;

    protected FileAttachmentImpl(String path, long size, String md5, String url, String ext, String name, String sceneName, V2NIMMessageAttachmentUploadState uploadState) {
        this.path = path;
        // getPath() returns the path assigned on the line before, so this field order matters. A
        // size of 0 or less with a path triggers a File.length read, which yields 0 if the file
        // does not exist.
        this.size = size <= 0 && !TextUtils.isEmpty(getPath()) ? new File(path).length() : size;
        // An empty md5 with a path makes FileUtils compute one from the file; a given md5 is kept
        // without being checked against the file.
        this.md5 = TextUtils.isEmpty(md5) && !TextUtils.isEmpty(getPath()) ? FileUtils.getFileMd5(path) : md5;
        this.url = url;
        this.ext = resolveExt(path, ext);
        // For example, path "/sdcard/a/voice.aac" with no name gives the name "voice.aac".
        this.name = TextUtils.isEmpty(name) && !TextUtils.isEmpty(getPath()) ? new File(path).getName() : name;
        // A null or empty scene name falls back to the default IM storage scene.
        this.sceneName = TextUtils.isEmpty(sceneName) ? V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName() : sceneName;
        // A null upload state is stored as UNKNOWN, so a freshly built instance never reports a
        // null state.
        this.uploadState = uploadState == null ? V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN : uploadState;
    }

    /**
     * Normalizes the extension. With no ext given, it is taken from the path as NimUtils returns
     * it. A given ext without a leading dot is prefixed, so "mp3" becomes ".mp3" and ".mp3" stays
     * as it is. A null ext with no path stays null.
     */
    private String resolveExt(String inputPath, String inputExt) {
        // 根据path自动设置扩展名
        if(TextUtils.isEmpty(inputExt) && !TextUtils.isEmpty(inputPath)) {
            return NimUtils.getExtension(inputPath);
        }
        if(inputExt != null && !inputExt.startsWith(".")){
            return "." + inputExt;
        }
        return inputExt;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getExt() {
        return ext;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSceneName() {
        return sceneName;
    }

    @Override
    public V2NIMMessageAttachmentUploadState getUploadState() {
        return uploadState;
    }

    /**
     * These four setters are the only way to change their fields after construction; nothing here
     * recomputes size, md5 or name when the path changes.
     */
    public void setUploadState(V2NIMMessageAttachmentUploadState uploadState) {
        this.uploadState = uploadState;
    }

    public void setUrl(String urlCopy) {
        this.url = urlCopy;
    }

    public void setPath(String v2Path) {
        this.path = v2Path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String getRaw() {
        // Uses the generic file converter with sensitivity data left out; the subclasses override
        // this to use their own converter.
        return MessageConverter.toAttachmentJsonString(this, false);
    }

    /**
     * appendSensitivity is forwarded unchanged to the converter, which decides what extra data it
     * adds.
     */
    public String toRawString(boolean appendSensitivity) {
        return MessageConverter.toAttachmentJsonString(this, appendSensitivity);
    }

    @Override
    public String toString() {
        // Outside debug mode the JSON is passed through PrivacyUtil.mask before it goes into the
        // string.
        return Logger.isDebugMode()?
                "V2NIMMessageFileAttachment{" +
                        "getAttachment=" + getRaw() +
                        '}':
                "V2NIMMessageFileAttachment{" +
                            "getAttachment=" + PrivacyUtil.mask(getRaw()) +
                        '}';
    }

    /**
     * Collects the same values as the constructor; no withX method sets uploadState, so every
     * built object starts in the UNKNOWN upload state.
     */
    public static final class Builder {

        private String path;
        private long size;
        private String name;
        private String md5;
        private String url;
        private String ext;
        private String sceneName;
        private V2NIMMessageAttachmentUploadState uploadState;

        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder withPath(String path) {
            this.path = path;
            return this;
        }

        public Builder withSize(long size) {
            this.size = size;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder withUrl(String urlCopy) {
            this.url = urlCopy;
            return this;
        }

        public Builder withExt(String ex) {
            this.ext = ex;
            return this;
        }

        public Builder withSceneName(String scene) {
            this.sceneName = scene;
            return this;
        }

        /**
         * Defaults are resolved in the constructor, so calling build twice with a path reads the
         * file each time and yields two independent objects.
         */
        public FileAttachmentImpl build() {
            FileAttachmentImpl messageFileAttachment = new FileAttachmentImpl(path, size, md5, url, ext, name, sceneName, uploadState);
            return messageFileAttachment;
        }
    }

}
