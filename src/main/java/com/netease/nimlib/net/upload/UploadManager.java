/*
 * Starts file uploads for message attachments and plain file paths and returns an UploadTask that
 * can cancel them. Every public upload overload resolves path, MIME type, MD5, extension and
 * scene, then calls one private upload. When HAvailableManager reports it enabled, that method
 * sends the file through the high-availability FCS client; otherwise it hands the file to the
 * inherited startUpload. On the second path the FileUploader base calls back into the overrides
 * here: token lookups go to this instance's UploadCache, resume keys come from buildUploadKey with
 * the scene as tag, and startTransfer launches the transfer and returns its cancel action.
 */
package com.netease.nimlib.net.upload;

import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.availability.HAvailableManager;
import com.netease.nimlib.net.nos.upload.exception.UploadException;
import com.netease.nimlib.net.upload.result.NosToken;
import com.netease.nimlib.net.upload.result.UploadParams;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.v2.fcs.FcsClientManager;
import com.netease.nimlib.v2.message.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.nos.FileUploader;

import java.io.File;

/**
 * 文件上传管理：IM 的消息附件、存储服务接口与语音转文字的上传。
 * <p>
 * 帐号开启高可用（FCS）时交高可用库上传（{@link FcsClientManager}，客户端为 AppKey 与 0）；
 * 否则上传到存储服务（token 与地址见 {@link FileUploader}），token 与续传上下文缓存在 {@link UploadCache}，
 * 续传以 {@link #buildUploadKey(String, String)} 为键，由 {@link com.netease.nimlib.net.upload.task.UploadManager} 上传。
 */
public class UploadManager extends FileUploader {

    private static final UploadManager instance = new UploadManager();

    private final UploadCache cache = new UploadCache();

    private UploadManager() {
        super(null);
    }

    public static UploadManager getInstance() {
        return instance;
    }

    /**
     * 一次上传：取消它用 {@link #cancel(UploadRunnable)}
     */
    public static class UploadTask extends UploadRunnable {

        /**
         * Created before the upload path is chosen; the private upload method returns it whether
         * the upload starts or fails at once.
         */
        UploadTask(Object tag, UploadCallback<Object> callback) {
            super(0, tag, callback);
        }
    }

    /**
     * 一次上传的键：同一场景（tag）下的同一文件得到同一个键，用于上报和断点续传缓存
     */
    public static String buildUploadKey(String tag, String filePath) {
        // Plain concatenation: tag "scene" and path "/sdcard/a.jpg" give "scene_/sdcard/a.jpg",
        // and a null tag becomes the text "null". getUploadKey builds keys in the same form from
        // the scene and the file path.
        return tag + "_" + filePath;
    }

    /**
     * 上传 V2 消息的附件
     */
    public UploadTask upload(FileAttachmentImpl attachment, Object tag, UploadCallback<Object> callback) {
        String path = attachment.getPath();
        // V2 attachments always upload with forceUpload false and with a MIME type derived from
        // the path.
        return upload(path, FileUtils.getMimeType(path), attachment.getMd5(), attachment.getExt(), tag,
                attachment.getSceneName(), false, callback);
    }

    /**
     * 上传消息的附件
     */
    public <T> UploadTask upload(FileAttachment attachment, T tag, UploadCallback<T> callback) {
        String path = attachment.getPath();
        return upload(path, FileUtils.getMimeType(path), attachment.getMd5(), attachment.getExtension(), tag,
                attachment.getNosTokenSceneKey(), false, asObjectCallback(callback));
    }

    /**
     * 上传文件；文件类型按文件的扩展名
     *
     * @param md5         文件的 MD5，即这次上传的 md5（{@link UploadParams}）
     * @param sceneKey    存储场景，为空时为 IM 默认场景
     * @param forceUpload 高可用上传时不用秒传，总是上传文件
     */
    public <T> UploadTask upload(String filePath, String md5, T tag, String sceneKey, boolean forceUpload,
                                 UploadCallback<T> callback) {
        // Unlike the attachment overloads, this one takes the extension from the path itself.
        return upload(filePath, FileUtils.getMimeType(filePath), md5, NimUtils.getFileExtension(filePath), tag, sceneKey,
                forceUpload, asObjectCallback(callback));
    }

    private UploadTask upload(String filePath, String mimeType, String md5, String extension, Object tag, String sceneKey,
                              boolean forceUpload, UploadCallback<Object> callback) {
        UploadTask task = new UploadTask(tag, callback);
        // An empty or null sceneKey falls back to the default IM scene name, so both upload paths
        // always get a scene.
        String scene = TextUtils.isEmpty(sceneKey) ? V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName() : sceneKey;
        if (HAvailableManager.getInstance().isEnabled()) {
            // Only this branch receives extension and forceUpload; startUpload below gets neither,
            // so forceUpload has no effect on the storage-service path.
            com.netease.nimlib.v2.upload.UploadTask fcsTask = FcsClientManager.acquire(SdkConfig.getAppKey(), 0)
                    .upload(filePath, mimeType, scene, extension, tag, forceUpload, callback);
            if (fcsTask != null) {
                // Cancelling the returned task then cancels the FCS task.
                task.attach(fcsTask::cancel);
            } else {
                // 上传已失败并回调过，取消不再有动作
                task.attach(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        } else {
            // md5 goes only to this path; the FCS branch does not receive it.
            startUpload(task, filePath, mimeType, md5, scene);
        }
        return task;
    }

    /**
     * 回调的 tag 即调用方传入的 T
     */
    @SuppressWarnings("unchecked")
    private static UploadCallback<Object> asObjectCallback(UploadCallback<?> callback) {
        // Unchecked cast that erasure permits: callers supply a tag of the callback's own type T,
        // so every tag passed back into the callback is a T.
        return (UploadCallback<Object>) callback;
    }

    // ---- 存储服务上传：IM 的缓存与上传线程 ----

    @Override
    protected String getUploadKey(String scene, File file) {
        // Uses the scene as the tag, so for the same file the key matches buildUploadKey(scene,
        // path) and resume state is found again on a later upload.
        return buildUploadKey(scene, file.getPath());
    }

    @Override
    protected String queryTokens(String scene, long expire) {
        // Tokens are cached per scene and expiry in this manager's own UploadCache, which lives as
        // long as the singleton.
        return cache.queryTokens(scene, expire);
    }

    @Override
    protected void saveTokens(String scene, long expire, String tokens) {
        cache.saveTokens(scene, expire, tokens);
    }

    @Override
    protected NosToken queryBreakUploadToken(String uploadKey) {
        // The resume token is looked up under the key built by getUploadKey.
        return cache.queryBreakUploadToken(uploadKey);
    }

    @Override
    protected Runnable startTransfer(File file, Object param, String uploadKey, UploadParams params,
                                     com.netease.nimlib.net.upload.result.UploadCallback callback) throws UploadException {
        // The transfer starts during this call, and only its cancel method is returned to the
        // calling FileUploader code as the cancel action.
        return com.netease.nimlib.net.upload.task.UploadManager.upload(getContext(), file, param, uploadKey,
                params.getBucket(), params, callback)::cancel;
    }
}
