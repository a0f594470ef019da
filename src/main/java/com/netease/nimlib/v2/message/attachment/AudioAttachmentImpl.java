/*
 * Represents an audio message attachment. FileAttachmentImpl supplies the file fields and the
 * defaults it works out from a local file, and this class adds a fixed duration. It also sends
 * JSON serialization through MessageConverter's audio variant. Instances are made through the
 * nested Builder, which collects values and passes them to the protected constructor in one step,
 * so the file-based defaults (size, md5, name, extension) are worked out once, at build time.
 */
package com.netease.nimlib.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAudioAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.v2.message.converter.MessageConverter;

public class AudioAttachmentImpl extends FileAttachmentImpl implements V2NIMMessageAudioAttachment {

    /**
     * Duration is stored as given; no unit or range check is applied here.
     */
    private final int duration;

    protected AudioAttachmentImpl(String path, long size, String md5, String url, String ext, String name, String sceneName, V2NIMMessageAttachmentUploadState uploadState, int duration) {
        super(path, size, md5, url, ext, name, sceneName, uploadState);
        this.duration = duration;
    }

    @Override
    public int getDuration() {
        return duration;
    }


    @Override
    public String getRaw() {
        // Overrides the file-attachment serialization so the audio-specific converter is used;
        // passing false leaves out the sensitivity data that toRawString can add.
        return MessageConverter.audioAttachmentToJsonString(this, false);
    }

    @Override
    public String toRawString(boolean appendSensitivity) {
        return MessageConverter.audioAttachmentToJsonString(this, appendSensitivity);
    }

    /**
     * Mutable collector for constructor arguments; each withX call overwrites the previous value
     * and returns the same builder for chaining.
     */
    public static final class Builder {

        private String path;
        private long size;
        private String name;
        private String md5;
        private String url;
        private String ext;
        private String sceneName;
        /**
         * No withX method sets uploadState, so it stays null and the superclass constructor turns
         * it into the UNKNOWN state.
         */
        private V2NIMMessageAttachmentUploadState uploadState;
        private int duration;

        private Builder() {
        }

        public static AudioAttachmentImpl.Builder newBuilder() {
            return new AudioAttachmentImpl.Builder();
        }

        public AudioAttachmentImpl.Builder withPath(String path) {
            this.path = path;
            return this;
        }

        public AudioAttachmentImpl.Builder withName(String name) {
            this.name = name;
            return this;
        }

        public AudioAttachmentImpl.Builder withSize(long size) {
            this.size = size;
            return this;
        }

        public AudioAttachmentImpl.Builder withMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public AudioAttachmentImpl.Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public AudioAttachmentImpl.Builder withExt(String ext) {
            this.ext = ext;
            return this;
        }

        public AudioAttachmentImpl.Builder withSceneName(String sceneName) {
            this.sceneName = sceneName;
            return this;
        }


        public AudioAttachmentImpl.Builder withDuration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Each call creates a new attachment; when a path is set and size, md5, name or ext are
         * left empty, the superclass reads the file on disk to fill them, so build can touch the
         * filesystem.
         */
        public V2NIMMessageAudioAttachment build() {
            AudioAttachmentImpl audioAttachment = new AudioAttachmentImpl(path, size, md5, url, ext, name, sceneName, uploadState, duration);
            return audioAttachment;
        }
    }

}
