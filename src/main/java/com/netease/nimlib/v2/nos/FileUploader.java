/*
 * Uploads a file and reports its final address through the caller's UploadCallback. startUpload
 * looks up the scene's expiry in the account scene table, then picks a token in this order: the
 * file's cached resume token, a still-valid cached token for the scene, or a batch requested from
 * the server, whose reply refills the cache before one token is taken. transfer then starts the
 * HTTP upload and maps its callbacks onto the caller's. UploadRunnable holds the cancel state
 * shared by caller and transfer. Cache, LBS lookup and upload manager are created lazily, and
 * subclasses can replace them by overriding the protected hooks.
 */
package com.netease.nimlib.v2.nos;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.ServerConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.fcs.FcsAuthorizationRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.misc.StorageListResponse;
import com.netease.nimlib.biz.response.misc.StorageListResponse.StorageField;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.nos.upload.exception.UploadException;
import com.netease.nimlib.net.upload.UploadCallback;
import com.netease.nimlib.net.upload.result.HttpResult;
import com.netease.nimlib.net.upload.result.NosToken;
import com.netease.nimlib.net.upload.result.UploadParams;
import com.netease.nimlib.plugin.interact.IV2ChatRoomInteract;
import com.netease.nimlib.plugin.interact.InteractManager;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.v2.message.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.nos.lbs.LbsRequest;
import com.netease.nimlib.v2.upload.UploadManager;
import com.netease.nimlib.v2.upload.UploadTask;

import java.io.File;
import java.util.List;

/**
 * 把文件上传到存储服务（NOS），结果以上传后的文件地址回调。
 * <p>
 * 每个文件用一个上传 token（桶、对象名与凭证，服务端按存储场景签发）：同一文件在同一场景上次没传完时，
 * 沿用上次的 token 续传；否则取缓存中该场景未用过、未过期的 token；缓存中没有时向服务端申请一批
 * （服务 6 命令 29，包体为个数 + 各个 {9: 场景, 8: 场景的过期时间}，回包 {@link StorageListResponse} 的每项是一个 token），
 * 用掉一个，其余缓存。文件的地址为 token 带的短链，没有短链时为上传服务上的 "/桶/对象"。
 * 场景不在场景表（{@link AccountInfo#getNosTokenSceneConfig()}）中时以 {@link #CODE_INVALID_SCENE} 失败。
 * <p>
 * 本类用 V2 的缓存（{@link NosUploadCache}）与上传线程（{@link UploadManager}），是聊天室的上传（ChatroomStore 继承本类）；
 * IM 的 {@link com.netease.nimlib.net.upload.UploadManager} 继承本类，换用自己的缓存与上传。
 */
public class FileUploader {

    private static final String TAG = "V2FileUploader";

    /**
     * 上传场景无效的错误码（调用方据此报参数错误）
     */
    public static final int CODE_INVALID_SCENE = 5;

    /**
     * 一次申请的 token 个数
     */
    private static final int TOKEN_BATCH = 4;

    /**
     * May be null; every use goes through getContext, which then falls back to the SDK context.
     */
    private final Context context;

    /**
     * Null until first use; created inside the synchronized getCache.
     */
    private NosUploadCache cache;

    private LbsRequest lbsRequest;

    private UploadManager uploadManager;

    /**
     * @param context 为 null 时用 SDK 的 Context
     */
    public FileUploader(Context context) {
        this.context = context;
    }

    /**
     * 一次上传：取消它用 {@link #cancel(UploadRunnable)}
     */
    public static class UploadRunnable {

        final Object tag;

        final UploadCallback<Object> callback;

        /**
         * 申请 token 所经的聊天室，0 为 IM 长连接
         */
        final int roomClientId;

        /**
         * Both canceled and canceller are read and written only under this object's monitor.
         */
        private boolean canceled;

        /**
         * 停止进行中的传输；传输开始前为 null
         */
        private Runnable canceller;

        protected UploadRunnable(int roomClientId, Object tag, UploadCallback<Object> callback) {
            this.roomClientId = roomClientId;
            this.tag = tag;
            this.callback = callback;
        }

        public synchronized boolean isCanceled() {
            return canceled;
        }

        /**
         * 传输已开始；已取消时立即停止它
         */
        public void attach(Runnable canceller) {
            // The stop action runs outside the lock so it never executes while this monitor is
            // held. If cancel arrived after transfer's isCanceled check but before this attach,
            // the transfer is stopped right away.
            synchronized (this) {
                if (!canceled) {
                    this.canceller = canceller;
                    return;
                }
            }
            canceller.run();
        }

        /**
         * @return 是否在传输开始前取消（这时由上传者回调 onCanceled，传输开始后由传输回调）
         */
        boolean cancel() {
            Runnable running;
            synchronized (this) {
                // A repeated cancel returns false, so the uploader reports onCanceled at most once
                // through this path.
                if (canceled) {
                    return false;
                }
                canceled = true;
                running = canceller;
            }
            // A running transfer reports its own onCanceled after being stopped, so false is
            // returned to avoid a second report from the uploader.
            if (running != null) {
                running.run();
                return false;
            }
            return true;
        }
    }

    /**
     * 上传聊天室消息的附件
     *
     * @param authenticated 聊天室帐号已鉴权时经该聊天室申请 token，否则经 IM 长连接
     * @param tag           回调时原样带回
     */
    public UploadRunnable upload(boolean authenticated, int roomClientId, FileAttachmentImpl attachment, Object tag,
                                 UploadCallback<Object> callback) {
        // Unauthenticated accounts get id 0, which sendRequest routes through the IM connection
        // instead of the chatroom.
        UploadRunnable task = new UploadRunnable(authenticated ? roomClientId : 0, tag, callback);
        String path = attachment.getPath();
        startUpload(task, path, FileUtils.getMimeType(path), attachment.getMd5(), attachment.getSceneName());
        return task;
    }

    /**
     * 取消上传；已结束的上传不受影响
     */
    public void cancel(UploadRunnable task) {
        // Only a cancel that landed before the transfer started is reported here; otherwise the
        // task was already cancelled or the stopped transfer reports it.
        if (task != null && task.cancel()) {
            task.callback.onCanceled(task.tag);
        }
    }

    protected Context getContext() {
        return context != null ? context : SdkConfig.getContext();
    }

    /**
     * 为 task 取 token 并上传文件；场景为空时为 IM 默认场景
     */
    protected void startUpload(UploadRunnable task, String filePath, String mimeType, String md5, String sceneKey) {
        // A null or empty scene key means the default IM scene.
        String scene = TextUtils.isEmpty(sceneKey) ? V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName() : sceneKey;
        // No entry means the scene is unknown. The value found is used both to partition the token
        // cache and as the requested file expiry.
        Long expire = AccountInfo.getNosTokenSceneConfig().getNosTokenScene().get(scene);
        if (expire == null) {
            Logger.w(TAG, "upload failed, unknown scene " + scene);
            task.callback.onFailure(task.tag, CODE_INVALID_SCENE, null, "unknown scene " + scene);
            return;
        }
        File file = new File(filePath);
        String uploadKey = getUploadKey(scene, file);
        // The resume token is tried first, because a file continuing an earlier upload must reuse
        // the token its upload context belongs to.
        NosToken token = queryBreakUploadToken(uploadKey);
        if (token == null) {
            token = takeToken(scene, expire);
        }
        if (token != null) {
            transfer(task, file, uploadKey, token, mimeType, md5);
        } else {
            // When no token is at hand the upload continues asynchronously in the request's
            // onResponse.
            requestTokens(task, file, uploadKey, scene, expire, mimeType, md5);
        }
    }

    /**
     * 取出缓存中该场景的一个可用 token（过期的丢弃）；没有时为 null
     */
    private synchronized NosToken takeToken(String scene, long expire) {
        // Synchronized with addTokens on this uploader, so the read–modify–write of the cached
        // JSON list cannot interleave between threads.
        List<NosToken> tokens = NosToken.fromJsonArray(queryTokens(scene, expire));
        // Seconds, to match the token's expire field. Example: expire 1000 with now 1200 is
        // discarded, while expire 0 is kept.
        long now = System.currentTimeMillis() / 1000;
        NosToken token = null;
        // Expired tokens met before the chosen one are dropped and not saved back; tokens after it
        // stay as they are. Example: [expired A, valid B, C] returns B and saves [C].
        while (token == null && !tokens.isEmpty()) {
            NosToken next = tokens.remove(0);
            // expire 为 token 失效的时间（秒），0 为不失效
            if (next.getExpire() <= 0 || next.getExpire() > now) {
                token = next;
            }
        }
        // The list is written back even when nothing usable was found, which removes the expired
        // entries from the cache.
        saveTokens(scene, expire, NosToken.toJsonArray(tokens));
        return token;
    }

    private synchronized void addTokens(String scene, long expire, List<Property> items) {
        List<NosToken> tokens = NosToken.fromJsonArray(queryTokens(scene, expire));
        for (Property item : items) {
            NosToken token = new NosToken();
            token.setBucket(item.getString(StorageField.bucket.value()));
            token.setObjectName(item.getString(StorageField.objectName.value()));
            token.setToken(item.getString(StorageField.Token.value()));
            token.setExpire((int) item.getLong(StorageField.expireAt.value()));
            token.setFileExpire(item.getLong(StorageField.fileExpireSec.value()));
            token.setScene(scene);
            token.setShortUrl(item.getString(StorageField.shortUrl.value()));
            token.setAppKey(SdkConfig.getAppKey());
            tokens.add(token);
        }
        saveTokens(scene, expire, NosToken.toJsonArray(tokens));
    }

    private void requestTokens(final UploadRunnable task, final File file, final String uploadKey, final String scene,
                               final long expire, final String mimeType, final String md5) {
        PacketWriter body = new PacketWriter();
        body.putInt(TOKEN_BATCH);
        // Every item in the batch is identical; only TOKEN_BATCH decides how many are requested.
        for (int i = 0; i < TOKEN_BATCH; i++) {
            Property item = new Property();
            item.put(StorageField.tag.value(), scene);
            item.put(StorageField.fileExpireSec.value(), expire);
            body.put(item);
        }
        BaseTask request = new BaseTask(new FcsAuthorizationRequest(body.toByteArray())) {
            @Override
            public void onResponse(BaseResponse response) {
                // A success whose reply is not a StorageListResponse goes down the failure path
                // with its status code.
                if (!response.isSuccess() || !(response instanceof StorageListResponse)) {
                    onAckReceived(response.getStatusCode());
                    return;
                }
                // 取消后申请到的 token 留在缓存里给之后的上传
                addTokens(scene, expire, ((StorageListResponse) response).getItems());
                // The task already received onCanceled from cancel, so it stops here silently
                // while the new tokens remain cached.
                if (task.isCanceled()) {
                    return;
                }
                NosToken token = takeToken(scene, expire);
                // Another upload may have taken the fresh tokens in the meantime, or they may all
                // have expired; then the failure path runs.
                if (token == null) {
                    onAckReceived(response.getStatusCode());
                } else {
                    transfer(task, file, uploadKey, token, mimeType, md5);
                }
            }

            @Override
            public void onAckReceived(int code) {
                Logger.w(TAG, "apply upload token failed: " + code + ", scene " + scene);
                // No failure is reported after cancellation, since the caller has already been
                // told the task was cancelled.
                if (!task.isCanceled()) {
                    task.callback.onFailure(task.tag, code, null, "apply upload token failed");
                }
            }
        };
        sendRequest(task.roomClientId, request);
    }

    private void sendRequest(int roomClientId, BaseTask request) {
        // Id 0 never looks up the chatroom plugin. A nonzero id with no plugin registered also
        // falls back to the IM dispatcher.
        IV2ChatRoomInteract interact = roomClientId == 0 ? null
                : (IV2ChatRoomInteract) InteractManager.getInstance().getInteract(IV2ChatRoomInteract.class);
        if (interact != null) {
            interact.addSendTask(roomClientId, request);
        } else {
            RequestDispatcher.getInstance().send(request);
        }
    }

    private void transfer(final UploadRunnable task, File file, String uploadKey, NosToken token, String mimeType, String md5) {
        // Checked again because the token request can finish after the task was cancelled.
        if (task.isCanceled()) {
            return;
        }
        // The address comes from the token, not from the upload reply, so success always reports
        // this precomputed URL.
        final String url = getFileUrl(token);
        UploadParams params = new UploadParams(token.getBucket(), token.getObjectName(), token.getToken(), mimeType, md5);
        Logger.i(TAG, "upload " + file + " with " + token);
        try {
            task.attach(startTransfer(file, task, uploadKey, params, new com.netease.nimlib.net.upload.result.UploadCallback() {
                @Override
                public void onProgress(Object param, long current, long total) {
                    task.callback.onProgress(task.tag, current, total);
                }

                @Override
                public void onUploadContextCreate(Object param, String oldContext, String newContext) {
                    Logger.d(TAG, "upload context " + oldContext + " -> " + newContext);
                }

                @Override
                public void onSuccess(Object param, HttpResult result) {
                    task.callback.onSuccess(task.tag, url);
                }

                @Override
                public void onFailure(Object param, HttpResult result) {
                    // The HTTP status becomes the error code, and the result's string form becomes
                    // the message.
                    task.callback.onFailure(task.tag, result.getStatusCode(), null, String.valueOf(result));
                }

                @Override
                public void onCanceled(Object param, HttpResult result) {
                    task.callback.onCanceled(task.tag);
                }
            }));
        } catch (UploadException e) {
            Logger.w(TAG, "upload " + file + " failed: " + e.getMessage());
            // Code 0 marks a failure raised while starting the transfer, as opposed to an HTTP
            // status.
            task.callback.onFailure(task.tag, 0, null, e.getMessage());
        }
    }

    /**
     * 文件上传后的地址：token 的短链，没有时为默认上传服务上的 "/桶/对象"
     */
    private static String getFileUrl(NosToken token) {
        if (!TextUtils.isEmpty(token.getShortUrl())) {
            return token.getShortUrl();
        }
        // Uri.encode also escapes "/", so each name stays a single path segment; for example,
        // object "a/b" becomes "a%2Fb".
        return ServerConfig.getInstance().getNosEndpoints().getNosUrl() + "/" + Uri.encode(token.getBucket())
                + "/" + Uri.encode(token.getObjectName());
    }

    // ---- 缓存与传输：V2 的实现，IM 的上传管理覆写 ----

    /**
     * 续传缓存的键
     */
    protected String getUploadKey(String scene, File file) {
        // By default the key is the file's absolute path, so the same file maps to the same resume
        // entry.
        return file.getAbsolutePath();
    }

    protected String queryTokens(String scene, long expire) {
        return getCache().queryTokens(scene, expire);
    }

    protected void saveTokens(String scene, long expire, String tokens) {
        getCache().saveTokens(scene, expire, tokens);
    }

    /**
     * 上次没传完的 token；没有时为 null
     */
    protected NosToken queryBreakUploadToken(String uploadKey) {
        return getCache().queryBreakUploadToken(uploadKey);
    }

    /**
     * 开始传输，返回停止它的操作
     *
     * @param param 传输回调时带回
     */
    protected Runnable startTransfer(File file, Object param, String uploadKey, UploadParams params,
                                     com.netease.nimlib.net.upload.result.UploadCallback callback) throws UploadException {
        final UploadTask transfer = getUploadManager().startUpload(getLbsRequest(), getContext(), file, param,
                params.getBucket(), params.getObjectName(), params, callback);
        // The returned action cancels this UploadTask; UploadRunnable keeps it through attach and
        // runs it on cancel.
        return transfer::cancel;
    }

    private synchronized NosUploadCache getCache() {
        if (cache == null) {
            // The cache is keyed by app key, so tokens are shared by every uploader of the same
            // app.
            cache = new NosUploadCache(SdkConfig.getAppKey());
        }
        return cache;
    }

    private synchronized LbsRequest getLbsRequest() {
        if (lbsRequest == null) {
            lbsRequest = new LbsRequest(getContext(), SdkConfig.getAppKey());
        }
        return lbsRequest;
    }

    private synchronized UploadManager getUploadManager() {
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        return uploadManager;
    }
}
