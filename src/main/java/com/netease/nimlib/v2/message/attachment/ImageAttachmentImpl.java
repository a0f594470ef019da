/*
 * Represents an image attachment. FileAttachmentImpl supplies the file fields and their defaults
 * from the local file, and this class adds a fixed width and height. It also switches JSON output
 * to MessageConverter's image variant. The nested Builder gathers values and hands them to the
 * protected constructor in a single build call.
 */
package com.netease.nimlib.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageImageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.v2.message.converter.MessageConverter;

public class ImageAttachmentImpl extends FileAttachmentImpl implements V2NIMMessageImageAttachment {

    /**
     * Width and height are stored as given and are not read from the image file, so they stay 0
     * unless the builder sets them.
     */
    private final int width;
    private final int height;

    protected ImageAttachmentImpl(String path, long size, String md5, String url, String ext, String name, String sceneName, V2NIMMessageAttachmentUploadState uploadState, int width, int height) {
        super(path, size, md5, url, ext, name, sceneName, uploadState);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getRaw() {
        // Same split as in the parent: getRaw leaves sensitivity data out, while toRawString lets
        // the caller choose.
        return MessageConverter.imageAttachmentToJsonString(this, false);
    }

    @Override
    public String toRawString(boolean appendSensitivity) {
        return MessageConverter.imageAttachmentToJsonString(this, appendSensitivity);
    }

    /**
     * Each withX call overwrites its field and returns this builder; no withX method sets
     * uploadState, so built images start in the UNKNOWN upload state.
     */
    public static final class Builder {

        private String path;
        private String name;
        private long size;
        private String md5;
        private String url;
        private String ext;
        private String sceneName;
        private V2NIMMessageAttachmentUploadState uploadState;
        private int width;
        private int height;

        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder withPath(String path) {
            this.path = path;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withSize(long size) {
            this.size = size;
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


        public Builder withWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder withHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Each call creates a new object; when a path is set, a missing size, md5, name or ext is
         * filled from the file during this call.
         */
        public V2NIMMessageImageAttachment build() {
            ImageAttachmentImpl messageImageAttachment = new ImageAttachmentImpl(path, size, md5, url, ext, name, sceneName, uploadState, width, height);
            return messageImageAttachment;
        }
    }
}
