/*
 * Adapts NosUploadRequest so that resume state is keyed by a caller-supplied bizToken in this
 * object's UploadCache. The overridden hooks load the upload context, store it together with the
 * break-upload token, and clear both together. The constructor builds the LBS request for
 * bucketName and takes the mime type and MD5 from params.
 */
package com.netease.nimlib.net.nos.upload.request;

import android.content.Context;

import com.netease.nimlib.net.upload.UploadCache;
import com.netease.nimlib.net.upload.result.UploadParams;
import com.netease.nimlib.v2.nos.lbs.LbsRequest;
import com.netease.nimlib.v2.nos.lbs.NosUploadRequest;

import java.io.File;

/**
 * 存储服务上传请求：协议与 {@link NosUploadRequest} 相同，断点续传上下文以业务传入的 bizToken 为键
 * 缓存在 {@link UploadCache}，LBS 结果按 bucketName 分开缓存。
 */
public class UploadRequest extends NosUploadRequest {

    private final String bizToken;
    private final UploadCache uploadCache = new UploadCache();

    public UploadRequest(Context context, String bucket, String objectName, String token, File file, Object scene,
                         String bizToken, String bucketName, UploadParams params) {
        super(new LbsRequest(context, bucketName), context, token, params.getMimeType(), params.getMd5(), file, scene,
                bucket, objectName, params);
        this.bizToken = bizToken;
    }

    @Override
    protected String loadContext() {
        return uploadCache.queryFileContext(bizToken);
    }

    @Override
    protected void saveContext(String uploadContext) {
        uploadCache.saveFileContext(bizToken, uploadContext);
        // The token is read from the superclass at save time, so both entries under one bizToken
        // stay in step with each saved context.
        uploadCache.saveBreakUploadToken(bizToken, breakUploadToken());
    }

    @Override
    protected void clearContext() {
        uploadCache.removeFileContext(bizToken);
        uploadCache.removeBreakUploadToken(bizToken);
    }
}
