/*
 * Builds one upload task per file and hands it to the inherited uploader along with a resolved
 * MIME type. The task's client id chooses the route for the upload token, and the returned task is
 * the handle used to cancel the upload.
 */
package com.netease.nimlib.v2.transfer;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.upload.UploadCallback;
import com.netease.nimlib.sdk.NosTokenSceneConfig;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.v2.nos.FileUploader;

/**
 * 一个客户端的文件上传（经存储服务）：按文件路径上传，结果以上传后的地址回调；聊天室的上传（ChatroomStore）即本类。
 */
public class TransferManager extends FileUploader {

    private static final String TAG = "V2TransferManager";

    /**
     * Fixed at construction and given to a task only when the caller asks to upload via the room.
     */
    private final int roomClientId;

    /**
     * @param roomClientId 申请上传 token 所经的聊天室客户端
     */
    public TransferManager(Context context, int roomClientId) {
        super(context);
        this.roomClientId = roomClientId;
    }

    /**
     * 一次上传，用 {@link #cancelTask(TransferTask)} 取消
     */
    public static class TransferTask extends UploadRunnable {
        TransferTask(int roomClientId, Object tag, UploadCallback<Object> callback) {
            super(roomClientId, tag, callback);
        }
    }

    /**
     * 上传一个文件。
     *
     * @param highAvailable 账号开启了高可用存储（只记入日志：文件经存储服务上传）
     * @param mimeType      为空时按文件名推断
     * @param tag           回调时原样带回
     * @param viaRoom       是否经本聊天室申请上传 token（否则经 IM 长连接）
     */
    @SuppressWarnings("unchecked")
    public TransferTask uploadFile(boolean highAvailable, String account, String filePath, String mimeType, String md5, Object tag,
                                   String sceneName, boolean viaRoom, UploadCallback callback) {
        Logger.d(TAG, "uploadFile " + filePath + " account=" + account + " highAvailable=" + highAvailable + " scene=" + sceneName);
        // Example: with roomClientId 3, viaRoom true gives a task on client 3 and viaRoom false a
        // task on client 0. The raw callback is cast unchecked, so its type argument is not
        // verified here.
        TransferTask task = new TransferTask(viaRoom ? roomClientId : 0, tag, (UploadCallback<Object>) callback);
        // A null or empty mimeType falls back to a type derived from the file path.
        String mime = TextUtils.isEmpty(mimeType) ? FileUtils.getMimeType(filePath) : mimeType;
        startUpload(task, filePath, mime, md5, sceneName);
        return task;
    }

    public void cancelTask(TransferTask task) {
        cancel(task);
    }

    /**
     * 换用新的存储场景表：之后的上传按它检查场景
     */
    public void updateConfig(String account, NosTokenSceneConfig config) {
        Logger.d(TAG, "updateConfig " + account);
        // The config is stored globally in AccountInfo, not per manager, so the account argument
        // is only logged.
        AccountInfo.setNosTokenSceneConfig(config);
    }
}
