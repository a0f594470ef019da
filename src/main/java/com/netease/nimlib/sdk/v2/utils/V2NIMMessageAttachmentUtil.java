/*
 * Works out where a file-type message attachment is, or would be, stored on the device. Two naming
 * schemes are tried. The first is a default path named from the attachment's md5 and extension.
 * The second is a storage path named from the md5 or, failing that, from a name derived from the
 * URL. getFileAttachmentPath and getFileAttachmentThumbPath try the first, fall back to the
 * second, and return a path only if a file exists there; the other public methods return candidate
 * paths without checking that they exist.
 */
package com.netease.nimlib.sdk.v2.utils;

import android.text.TextUtils;

import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.util.storage.StoragePaths;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAudioAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageImageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageVideoAttachment;
import com.netease.nimlib.sdk.v2.storage.enums.V2NIMDownloadAttachmentType;

import java.io.File;

/**
 * 消息附件工具类
 */
public class V2NIMMessageAttachmentUtil {

    private V2NIMMessageAttachmentUtil() {
    }

    /**
     * 获取文件消息的附件路径
     * 先取附件本地路径或默认路径，文件不存在时再取构造的存储路径
     * 默认路径：源文件md5 + 文件扩展名
     *
     * @param attachment 文件类消息附件
     * @return 如果文件不存在，返回null
     */

    public static String getFileAttachmentPath(V2NIMMessageFileAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        String path = getDownloadAttachmentDefaultStoragePath(attachment);
        // Falls back when there is no md5-based path or nothing exists there; if the attachment
        // has its own local path, both steps yield that same path, so a missing file still ends in
        // null.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            path = getFileAttachmentStoragePath(attachment);
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            File file = new File(path);
            return file.exists() ? path : null;
        }
    }

    /**
     * 获取文件消息的附件默认存储路径
     *
     * @param attachment 文件类消息附件
     */

    public static String getDownloadAttachmentDefaultStoragePath(V2NIMMessageFileAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        // An explicit local path on the attachment takes precedence over any constructed name.
        final String localPath = attachment.getPath();
        if (!TextUtils.isEmpty(localPath)) {
            return localPath;
        }
        // With md5 abc and extension .mp4, this builds a path for abc.mp4 under the attachment's
        // storage type; without an md5 it returns null.
        return getDefaultSavePath(attachment,
                extWithoutPointPrefixes(attachment, V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE),
                V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE);
    }

    /**
     * 构造文件消息的附件存储路径
     */

    public static String getFileAttachmentStoragePath(V2NIMMessageFileAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        String path = attachment.getPath();
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        String filename = getFileName(attachment);
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        return StoragePaths.buildPath(filename, storageType(attachment));
    }

    /**
     * 获取文件消息的附件缩略图路径
     * 注意，这里返回的路径的时候需要确认缩略图文件是否存在
     * 默认路径：thumb_ + 源文件md5 + .png
     *
     * @param attachment 文件类消息附件
     * @return 如果不存在，返回null
     */

    public static String getFileAttachmentThumbPath(V2NIMMessageFileAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        String path = getDownloadAttachmentDefaultThumbStoragePath(attachment);
        // The fallback differs in both name and location: the default is thumb_ plus md5 plus .png
        // under the attachment's own storage type, while the fallback uses the file name without
        // its extension under the thumb-image type.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            path = getFileAttachmentThumbStoragePath(attachment);
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? path : null;
    }

    /**
     * 获取文件消息的附件缩略图默认路径
     *
     * @param attachment 文件类消息附件
     */

    public static String getDownloadAttachmentDefaultThumbStoragePath(V2NIMMessageFileAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        return getDefaultSavePath(attachment,
                extWithoutPointPrefixes(attachment, V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL),
                V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL);
    }

    /**
     * 构造文件消息的附件缩略图存储路径
     */

    public static String getFileAttachmentThumbStoragePath(V2NIMMessageFileAttachment attachment) {
        if (attachment == null) {
            return null;
        }

        // 获取文件名
        String fileName = getFileName(attachment);

        // 如果文件名获取失败，直接返回null
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        // 去掉文件名中的扩展名
        int pos = fileName.lastIndexOf(".");
        String name = fileName;
        // Strips only a trailing extension: abc.jpg becomes abc; abc. keeps its dot because the
        // dot is the last character; .png becomes empty because its dot sits at index 0.
        if (pos >= 0 && pos < fileName.length() - 1) {
            name = fileName.substring(0, pos);
        }

        // 拼接成缩略图路径
        return StoragePaths.buildPath(name, StorageType.TYPE_THUMB_IMAGE);
    }

    /**
     * 获取文件附件的存储文件名
     * 优先使用源文件md5，md5为空时根据url生成，都获取失败时返回空字符串
     *
     * @param attachment 文件类消息附件
     */

    private static String getFileName(V2NIMMessageFileAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        // The md5 is preferred, and the URL is used only when the md5 is null or empty; a null
        // result becomes an empty string, which callers then reject with isEmpty.
        String fileName = attachment.getMd5();
        if (TextUtils.isEmpty(fileName)) {
            fileName = FileUtils.nameFromUrl(attachment.getUrl());
        }
        return fileName != null ? fileName : "";
    }

    // 根据附件类型获取存储类型
    private static StorageType storageType(V2NIMMessageFileAttachment attachment) {
        // The checks run in order and the first match wins; any other attachment type maps to the
        // file storage type.
        if (attachment instanceof V2NIMMessageAudioAttachment) {
            return StorageType.TYPE_AUDIO;
        }
        if (attachment instanceof V2NIMMessageImageAttachment) {
            return StorageType.TYPE_IMAGE;
        }
        if (attachment instanceof V2NIMMessageVideoAttachment) {
            return StorageType.TYPE_VIDEO;
        }
        return StorageType.TYPE_FILE;
    }

    private static String extWithoutPointPrefixes(V2NIMMessageFileAttachment attachment, V2NIMDownloadAttachmentType type) {
        String ext;
        switch (type) {
            // Thumbnails and video covers always use png, whatever the source's extension.
            case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL:
            case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER:
                ext = "png";
                break;
            default:
                ext = attachment == null ? "" : attachment.getExt();
                break;
        }
        if (NimUtils.isEmpty((CharSequence) ext)) {
            return "";
        }
        // Removes one leading dot so the caller can add exactly one: .mp4 and mp4 both give mp4.
        return ext.startsWith(".") ? ext.substring(1) : ext;
    }

    private static String getDefaultSavePath(V2NIMMessageFileAttachment attachment, String ext, V2NIMDownloadAttachmentType type) {
        if (attachment == null) {
            return null;
        }

        String md5 = attachment.getMd5();
        if (NimUtils.isEmpty((CharSequence)md5)) {
            return null;
        }
        // An empty extension still gets the dot, so md5 abc yields abc. rather than abc.
        String filename = String.format("%s.%s", md5, ext);
        // Only the source type keeps the plain name; every other type gets the thumb_ prefix, so a
        // thumbnail for md5 abc becomes thumb_abc.png.
        return StoragePaths.buildPath(type == V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE ? filename : String.format("thumb_%s", filename), storageType(attachment));
    }
}
