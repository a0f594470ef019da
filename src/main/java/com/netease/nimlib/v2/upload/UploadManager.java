/*
 * Validates upload arguments, wraps them in a NOS upload request inside an UploadTask, and runs
 * that task on an executor owned by this manager. The task is returned so the caller can cancel it
 * or poll its state. The executor is created on first use and reused for later uploads.
 */
package com.netease.nimlib.v2.upload;

import android.content.Context;

import com.netease.nimlib.thread.executor.TaskExecutor;
import com.netease.nimlib.net.nos.upload.exception.UploadException;
import com.netease.nimlib.net.upload.file.FileUtils;
import com.netease.nimlib.net.upload.result.UploadCallback;
import com.netease.nimlib.net.upload.result.UploadParams;
import com.netease.nimlib.v2.nos.lbs.LbsRequest;
import com.netease.nimlib.v2.nos.lbs.NosUploadRequest;

import java.io.File;

/**
 * NOS 文件上传管理类
 */

public class UploadManager {

    private TaskExecutor executor;


    /**
     * 上传接口
     *
     * @param request    上传文件请求的对象
     * @param context    上下文
     * @param file       待上传的文件
     * @param param      透传参数
     * @param bucketName 上传到哪个桶
     * @param objectName 上传后的文件名称
     * @param callback   上传结果回调
     */
    public UploadTask startUpload(LbsRequest request, Context context, File file, Object param,
                                  String bucketName, String objectName, UploadParams uploadParams, UploadCallback callback) throws UploadException {
        // Arguments are checked before any request is built or queued.
        FileUtils.checkParams(context, file, param, uploadParams, callback);
        // Token, MIME type and MD5 are read from uploadParams, which is also passed whole, so it
        // has to be non-null by this point.
        NosUploadRequest nosTask = new NosUploadRequest(request, context, uploadParams.getToken(), uploadParams.getMimeType(), uploadParams.getMd5(), file, param, bucketName, objectName, uploadParams);
        UploadTask uploadTask = new UploadTask(nosTask, callback);
        // Execution is asynchronous, so the returned task may still be waiting in the queue when
        // the caller receives it.
        getExecutor().execute(uploadTask);
        return uploadTask;
    }

    /**
     * 获取上传线程池
     */
    private TaskExecutor getExecutor() {
        if (executor == null) {
            // V2 SDK 使用独立的线程池
            executor = new TaskExecutor("V2NosUploadExecutor", TaskExecutor.DEFAULT_THREAD_COUNT, true);
        }
        return executor;
    }
}
