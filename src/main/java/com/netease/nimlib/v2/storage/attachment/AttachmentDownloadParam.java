/*
 * Wraps the download-message-attachment params and derives from them what a download needs: the
 * source URL, the target file path and the thumbnail dimensions. Every getter tolerates a null
 * params object by returning null or a default. getFilePath prefers an explicit saveAs, then an
 * existing local source file, and otherwise builds an md5-based name through buildFileName, using
 * the extension from getFileExtension. isValid combines these checks and is false whenever
 * getFilePath or getUrl would yield nothing usable.
 */
package com.netease.nimlib.v2.storage.attachment;

import com.netease.nimlib.log.writer.util.LogPathUtil;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.util.storage.StoragePaths;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAudioAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageImageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageVideoAttachment;
import com.netease.nimlib.sdk.v2.storage.enums.V2NIMDownloadAttachmentType;
import com.netease.nimlib.sdk.v2.storage.model.V2NIMSize;
import com.netease.nimlib.sdk.v2.storage.params.V2NIMDownloadMessageAttachmentParams;
import com.netease.nimlib.v2.message.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.VideoAttachment2;

import java.util.Arrays;

public class AttachmentDownloadParam {
    private final V2NIMDownloadMessageAttachmentParams params;

    public AttachmentDownloadParam(V2NIMDownloadMessageAttachmentParams v2NIMDownloadMessageAttachmentParams) {
        this.params = v2NIMDownloadMessageAttachmentParams;
    }

    public V2NIMDownloadMessageAttachmentParams getParams() {
        return this.params;
    }

    public V2NIMMessageAttachment getAttachment() {
        V2NIMDownloadMessageAttachmentParams v2NIMDownloadMessageAttachmentParams = this.params;
        if (v2NIMDownloadMessageAttachmentParams == null) {
            return null;
        }
        return v2NIMDownloadMessageAttachmentParams.getAttachment();
    }

    public V2NIMDownloadAttachmentType getType() {
        V2NIMDownloadMessageAttachmentParams v2NIMDownloadMessageAttachmentParams = this.params;
        if (v2NIMDownloadMessageAttachmentParams == null) {
            return null;
        }
        return v2NIMDownloadMessageAttachmentParams.getType();
    }

    public V2NIMSize getThumbSize() {
        V2NIMDownloadMessageAttachmentParams v2NIMDownloadMessageAttachmentParams = this.params;
        if (v2NIMDownloadMessageAttachmentParams == null) {
            return null;
        }
        return v2NIMDownloadMessageAttachmentParams.getThumbSize();
    }

    public String getMessageId() {
        V2NIMDownloadMessageAttachmentParams v2NIMDownloadMessageAttachmentParams = this.params;
        if (v2NIMDownloadMessageAttachmentParams == null) {
            return null;
        }
        return v2NIMDownloadMessageAttachmentParams.getMessageClientId();
    }

    public String getUrl() {
        V2NIMDownloadMessageAttachmentParams v2NIMDownloadMessageAttachmentParams = this.params;
        if (v2NIMDownloadMessageAttachmentParams == null) {
            return null;
        }
        V2NIMMessageAttachment attachment = v2NIMDownloadMessageAttachmentParams.getAttachment();
        // Only file-type attachments give a URL here. Anything else returns null, which makes
        // isValid false.
        if (attachment instanceof V2NIMMessageFileAttachment) {
            return ((V2NIMMessageFileAttachment) attachment).getUrl();
        }
        return null;
    }

    // Defaults to the source file when no type is given
    public V2NIMDownloadAttachmentType getEffectiveType() {
        V2NIMDownloadAttachmentType type = getType();
        return type == null ? V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE : type;
    }

    /**
     * Falls back to 150 when no thumb size is set or both dimensions are non-positive. If only the
     * height is positive, the width is returned as is, even when it is 0 or negative. Example:
     * 0x200 returns 0, 0x0 returns 150 and 120x0 returns 120.
     */
    public int getWidth() {
        V2NIMSize thumbSize = getThumbSize();
        if (thumbSize == null) {
            return 150;
        }
        int width = (int) thumbSize.getWidth();
        if (((int) thumbSize.getHeight()) > 0 || width > 0) {
            return width;
        }
        return 150;
    }

    /**
     * Unlike getWidth there is no 150 default here: a missing size gives 0.
     */
    public int getHeight() {
        V2NIMSize thumbSize = getThumbSize();
        if (thumbSize == null) {
            return 0;
        }
        return (int) thumbSize.getHeight();
    }

    private FileAttachmentImpl getFileAttachment() {
        V2NIMMessageAttachment attachment = getAttachment();
        if (attachment instanceof FileAttachmentImpl) {
            return (FileAttachmentImpl) attachment;
        }
        return null;
    }

    /**
     * Thumbnails and video covers always use png, while a source download uses the attachment's
     * own extension. A leading dot is dropped, so ".jpg" becomes "jpg". A missing
     * FileAttachmentImpl or an empty extension yields an empty string.
     */
    private String getFileExtension() {
        String str;
        V2NIMDownloadAttachmentType effectiveType = getEffectiveType();
        if (effectiveType == V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL || effectiveType == V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER) {
            str = "png";
        } else {
            FileAttachmentImpl fileAttachment = getFileAttachment();
            if (fileAttachment == null) {
                str = "";
            } else {
                str = fileAttachment.getExt();
            }
        }
        if (NimUtils.isEmpty((CharSequence) str)) {
            return "";
        }
        return str.startsWith(".") ? str.substring(1) : str;
    }

    /**
     * Resolution order: a non-empty saveAs wins; next, for a source download, the attachment's
     * local path is reused if that file already exists; otherwise a cache path is built from the
     * md5. Returns null only when params is null, and an empty string when no md5-based name can
     * be built.
     */
    public String getFilePath() {
        String str;
        V2NIMDownloadMessageAttachmentParams v2NIMDownloadMessageAttachmentParams = this.params;
        if (v2NIMDownloadMessageAttachmentParams == null) {
            return null;
        }
        String saveAs = v2NIMDownloadMessageAttachmentParams.getSaveAs();
        if (NimUtils.isNotEmpty((CharSequence) saveAs)) {
            return saveAs;
        }
        FileAttachmentImpl fileAttachment = getFileAttachment();
        // Thumbnails and covers skip the local-path reuse and always go to a built path, so they
        // never resolve to the original file's path.
        if (getEffectiveType() == V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE) {
            if (fileAttachment == null) {
                str = "";
            } else {
                str = fileAttachment.getPath();
            }
            if (LogPathUtil.fileExists(str)) {
                return str;
            }
        }
        return buildFileName(fileAttachment, getFileExtension());
    }

    /**
     * Names the file "<md5>.<ext>" and adds a "thumb_" prefix for any non-source type, so the
     * source and the thumbnail of one attachment get different names. Example: md5 "abc" with ext
     * "png" for a thumbnail gives "thumb_abc.png". An empty extension still gives "abc." with a
     * trailing dot. A null attachment or an empty md5 returns an empty string, which makes isValid
     * false.
     */
    private String buildFileName(V2NIMMessageFileAttachment v2NIMMessageFileAttachment, String str) {
        if (v2NIMMessageFileAttachment == null) {
            return "";
        }
        String md5 = v2NIMMessageFileAttachment.getMd5();
        if (NimUtils.isEmpty((CharSequence) md5)) {
            return "";
        }
        String format = String.format("%s.%s", Arrays.copyOf(new Object[]{md5, str}, 2));
        StorageType type = StorageType.TYPE_FILE;
        if (getEffectiveType() != V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE) {
            format = String.format("thumb_%s", Arrays.copyOf(new Object[]{format}, 1));
        }
        // The checks run audio, then image, then video, and a plain file attachment keeps
        // TYPE_FILE as its storage directory type.
        if (v2NIMMessageFileAttachment instanceof V2NIMMessageAudioAttachment) {
            type = StorageType.TYPE_AUDIO;
        } else if (v2NIMMessageFileAttachment instanceof V2NIMMessageImageAttachment) {
            type = StorageType.TYPE_IMAGE;
        } else if (v2NIMMessageFileAttachment instanceof V2NIMMessageVideoAttachment) {
            type = StorageType.TYPE_VIDEO;
        }
        return StoragePaths.getPath(format, type);
    }

    /**
     * Rejects, in this order: missing params, a non-file attachment, a thumbnail request on a
     * non-image attachment, a video cover request on anything but VideoAttachment2, an empty file
     * path and an empty URL.
     */
    public boolean isValid() {
        if (getParams() == null) {
            return false;
        }
        V2NIMMessageAttachment attachment = getAttachment();
        if (!(attachment instanceof V2NIMMessageFileAttachment)) {
            return false;
        }
        if (getEffectiveType() == V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL && !(attachment instanceof V2NIMMessageImageAttachment)) {
            return false;
        }
        // The video cover check requires the concrete VideoAttachment2, not just the video
        // interface.
        if (getEffectiveType() == V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER && !(attachment instanceof VideoAttachment2)) {
            return false;
        }
        // A file attachment that is not a FileAttachmentImpl gets no built or local path, so it
        // passes this check only when saveAs is set.
        if (NimUtils.isEmpty((CharSequence) getFilePath())) {
            return false;
        }
        // XOR with true is plain negation: the params are valid only when the URL is non-empty.
        return true ^ NimUtils.isEmpty((CharSequence) getUrl());
    }
}
