/*
 * Immutable holder of one storage-service upload's bucket, object name, token, MIME type and MD5,
 * fixed at construction and read through getters.
 */
package com.netease.nimlib.net.upload.result;

/**
 * 一次上传的目标与凭证：桶、对象名、上传 token，以及文件的 MIME 类型和 MD5
 */
public class UploadParams {

    private final String bucket;
    private final String objectName;
    private final String token;
    private final String mimeType;
    private final String md5;

    public UploadParams(String bucket, String objectName, String token, String mimeType, String md5) {
        this.bucket = bucket;
        this.objectName = objectName;
        this.token = token;
        this.mimeType = mimeType;
        this.md5 = md5;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getToken() {
        return token;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public String toString() {
        // The token is left out of this text, unlike the other four fields.
        return "UploadParams{bucket=" + bucket + ", objectName=" + objectName + ", mimeType=" + mimeType + ", md5=" + md5 + "}";
    }
}
