/*
 * Adds a video's duration, width and height to the shared file attachment data and serializes the
 * result through MessageConverter. The constructor is protected, so outside this package and its
 * subclasses the nested VideoAttachmentBuilder is the way to make one. FileAttachmentParser fills
 * the builder from the message JSON and calls build. getRaw and toRawString share one converter
 * call and differ only in the full-URL flag.
 */
package com.netease.nimlib.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageVideoAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.v2.message.converter.MessageConverter;

public class VideoAttachment2 extends FileAttachmentImpl implements V2NIMMessageVideoAttachment {
    private final int duration;
    private final int width;
    private final int height;

    /**
     * Path, size, md5, url, extension, name, scene name and upload state go to FileAttachmentImpl;
     * only the three video values are kept here.
     */
    protected VideoAttachment2(String path, long size, String md5, String url, String ext, String name, String sceneName, V2NIMMessageAttachmentUploadState uploadState, int duration, int width, int height) {
        super(path, size, md5, url, ext, name, sceneName, uploadState);
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getDuration() {
        return duration;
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
        // Equivalent to toRawString(false), so the plain raw form never asks for the full URL.
        return MessageConverter.videoAttachmentToJsonString(this, false);
    }

    @Override
    public String toRawString(boolean isFullUrl) {
        return MessageConverter.videoAttachmentToJsonString(this, isFullUrl);
    }

    /**
     * Collects values through chained setters that each return this. Any setter left uncalled
     * leaves its field at null or 0, and build passes that value on unchanged.
     */
    public static final class VideoAttachmentBuilder {
        private String path;
        private String name;
        private long size;
        private String md5;
        private String url;
        private String extension;
        private String sceneName;

        /**
         * No setter assigns this, so build always passes null here; FileAttachmentParser sets the
         * state afterwards by calling setUploadState on the built object.
         */
        private V2NIMMessageAttachmentUploadState uploadState;

        private int duration;
        private int width;
        private int height;

        /**
         * Private, so instances come only from newBuilder.
         */
        private VideoAttachmentBuilder() {
        }

        public static VideoAttachmentBuilder newBuilder() {
            return new VideoAttachmentBuilder();
        }

        public VideoAttachmentBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public VideoAttachmentBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public VideoAttachmentBuilder setSize(long size) {
            this.size = size;
            return this;
        }

        public VideoAttachmentBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public VideoAttachmentBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public VideoAttachmentBuilder setExtension(String extension) {
            this.extension = extension;
            return this;
        }

        public VideoAttachmentBuilder setSceneName(String sceneName) {
            this.sceneName = sceneName;
            return this;
        }

        public VideoAttachmentBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public VideoAttachmentBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public VideoAttachmentBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }


        public V2NIMMessageVideoAttachment build() {
            // The builder's extension field becomes the ext argument. Argument order must match
            // the constructor's: path, md5, url, ext, name and sceneName are all Strings, so a
            // swap would still compile.
            return new VideoAttachment2(path, size, md5, url, extension, name, sceneName, uploadState, duration, width, height);
        }
    }
}
