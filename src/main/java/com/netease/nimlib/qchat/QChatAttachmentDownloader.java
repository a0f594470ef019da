/*
 * Downloads the file attachments of QChat messages, either on request or as a preload when new
 * messages arrive, and reports status and progress to the QChat observers. notifyMessages preloads
 * first, then posts the list, converts each message to an IMMessage, raises unread counts and
 * dispatches. downloadAttachmentWith picks the URL and local path, with thumbnails for image and
 * video. It answers right away when the file already exists; otherwise it marks the message
 * transferring and calls startDownload. startDownload uses the high-availability manager when it
 * is available; otherwise it runs a DownloadTask, fetching a token first when one is needed. Every
 * status change goes through updateAttachStatus, which keeps UploadTaskCache in step with the
 * message before calling the AttachmentCallback.
 */
package com.netease.nimlib.qchat;

import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.availability.HAvailableManager;
import com.netease.nimlib.biz.request.token.ApplyTokenRequest;
import com.netease.nimlib.biz.request.token.FetchTokenRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.token.TokenResponse;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.notifier.MessageNotifier;
import com.netease.nimlib.net.http.download.DownloadCallback;
import com.netease.nimlib.net.http.download.DownloadManager;
import com.netease.nimlib.net.http.download.DownloadTask;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.qchat.task.RequestCallback2;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.session.UploadTaskCache;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体消息附件下载
 */
public class QChatAttachmentDownloader {

    /**
     * Called from the finished, failed, cancelled and expired download callbacks; it only hands
     * the task to applyTokenFromUrl.
     */
    static void prepareRequest(DownloadTask downloadTask) {
        applyTokenFromUrl(downloadTask);
    }

    /**
     * Preloading runs before observers are notified, so any message whose download was started
     * already carries transferring, or transferred when its file exists, when the list is posted.
     */
    public static void notifyMessages(List<QChatMessageImpl> msgList, String logHead) {
        preloadAttachments(msgList);
        // The identity mapping only widens List<QChatMessageImpl> to List<QChatMessage> for the
        // observer signature; the message objects are the same ones.
        QChatObserverNotifier.notifyReceiveMessage(CollectionUtils.mapList(msgList, msg -> msg));
        List<IMMessage> imMessageList = new ArrayList<>(msgList.size());
        for (QChatMessageImpl msg : msgList) {
            imMessageList.add(QChatMessageConverter.toIMMessage(msg));
            // Unread counts are raised once per message in the list, so a message that appears
            // twice is counted twice.
            QChatCache.getInstance().increaseUnread(msg);
        }
        // The dispatch gets the converted IMMessage list together with the original count and the
        // caller's log prefix.
        MessageNotifier.dispatch(imMessageList, logHead, msgList.size(), true);
    }

    /**
     * Uses the default AttachmentCallback, which forwards status and progress to
     * QChatObserverNotifier.
     */
    public static void preloadAttachments(List<QChatMessageImpl> msgList) {
        preloadAttachmentsWith(msgList, new AttachmentCallback());
    }

    /**
     * Returns the started task, or null when nothing was started, either because the URL is empty
     * or because the target file already exists.
     */
    public static DownloadTask downloadAttachment(final QChatMessage message,  boolean needThumb, final Responder responder) {
        return downloadAttachmentWith(message, needThumb, responder, new AttachmentCallback());
    }

    /**
     * A message qualifies only when preloadAttach is on, its attachment is a FileAttachment and
     * its type is neither custom nor file. needThumb is passed as true, but only image and video
     * honour it, so audio, for example, is fetched in full. No responder is given, so no status
     * code is sent.
     */
    protected static void preloadAttachmentsWith(List<QChatMessageImpl> msgList, final AttachmentCallback callback) {
        for (QChatMessage msg : msgList) {
            if (SdkConfig.getConfig().preloadAttach &&
                    msg.getAttachment() instanceof FileAttachment
                    && msg.getMsgType() != MsgTypeEnum.custom
                    && msg.getMsgType() != MsgTypeEnum.file) {
                downloadAttachmentWith(msg, true, null, callback);
            }
        }
    }

    protected static DownloadTask downloadAttachmentWith(final QChatMessage message,  boolean needThumb, final Responder responder, final AttachmentCallback callback) {
        // The cast requires a FileAttachment; preloadAttachmentsWith checks this before calling,
        // and callers of downloadAttachment must keep the same precondition.
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String url = attachment.getUrl();
        // With an empty URL the responder gets 414, the attachment status is left as it was, and
        // null is returned.
        if (TextUtils.isEmpty(url)) {
            notifyStatusCode(responder, 414);
            return null;
        }
        String path = attachment.getPathForSave();
        // For image and video thumbnails, both the save path and the URL are swapped, the URL
        // being rebuilt by ExtensionCodec.buildUrl. For other types, needThumb has no effect and
        // the original file is fetched.
        if (needThumb && (message.getMsgType() == MsgTypeEnum.image || message.getMsgType() == MsgTypeEnum.video)) {// 下载缩略图
            path = attachment.getThumbPathForSave();
            url = ExtensionCodec.buildUrl(attachment, url);
        }
        File file = new File(path);
        // An existing file is never downloaded again: already transferred answers 200, otherwise
        // the status is fixed to transferred and 200 is answered.
        if (file.exists()) {
            if (message.getAttachStatus() == AttachStatusEnum.transferred) {
                notifyStatusCode(responder, 200);
            } else {
                updateAttachStatus(callback, message, AttachStatusEnum.transferred);
                notifyStatusCode(responder, 200);
            }
            return null;
        }
        // The status is set to transferring before the download starts, so the uuid is marked in
        // UploadTaskCache and observers see the change before any progress.
        updateAttachStatus(callback, message, AttachStatusEnum.transferring);
        return startDownload(message, needThumb, responder, callback, attachment, url, path);
    }

    private static DownloadTask startDownload(final QChatMessage message, boolean needThumb, final Responder responder, final AttachmentCallback callback, final FileAttachment attachment, String url, String path) {
        DownloadCallback dc = new DownloadCallback() {
            // Starts from the size stored in the attachment and is replaced once the download
            // reports a length through onGetLength.
            private long fileSize = attachment.getSize();

            @Override
            public void onStart(DownloadTask task) {

            }

            @Override
            public void onOK(DownloadTask task) {
                // A final progress of fileSize/fileSize is reported first, for example 2048/2048,
                // so observers reach 100% before the status turns transferred.
                callback.onProgress2(message, fileSize, fileSize);
                updateAttachStatus(callback, message, AttachStatusEnum.transferred);
                notifyStatusCode(responder, 200);
                QChatAttachmentDownloader.prepareRequest(task);
            }

            @Override
            public void onFail(DownloadTask task, String error) {
                updateAttachStatus(callback, message, AttachStatusEnum.fail);
                notifyStatusCode(responder, 500);
                QChatAttachmentDownloader.prepareRequest(task);
            }

            // Cancellation marks the attachment failed but, unlike the other endings, sends no
            // status code to the responder.
            @Override
            public void onCancel(DownloadTask task) {
                updateAttachStatus(callback, message, AttachStatusEnum.fail);
                QChatAttachmentDownloader.prepareRequest(task);
            }

            @Override
            public void onProgress(DownloadTask task, long current) {
                callback.onProgress2(message, current, fileSize);
            }

            @Override
            public void onGetLength(DownloadTask task, long len) {
                fileSize = len;
            }

            @Override
            public void onExpire(DownloadTask task, String url) {
                updateAttachStatus(callback, message, AttachStatusEnum.fail);
                // An expired download marks the attachment failed and answers code 4, the same
                // code sent when the token fetch fails.
                notifyStatusCode(responder, 4);
                QChatAttachmentDownloader.prepareRequest(task);
            }
        };

        // When the high-availability manager is available, its task is returned and the
        // token-fetch branch below is never used.
        if (HAvailableManager.getInstance().isAvailable()) {
            // 未配置缩略图尺寸时，取屏幕短边的一半
            int defaultSize = SdkConfig.getConfig().thumbnailSize;
            if (defaultSize <= 0) {
                DisplayMetrics dm = SdkConfig.getContext().getApplicationContext().getResources().getDisplayMetrics();
                // With no configured thumbnail size, a 1080x2400 screen gives min(1080, 2400) / 2
                // = 540, which is used as both width and height.
                defaultSize = Math.min(dm.widthPixels, dm.heightPixels) / 2;
            }

            // Image and video thumbnails go to their own download calls with the square size; full
            // files and all other types use the plain download call.
            if (needThumb && attachment instanceof ImageAttachment) {
                return HAvailableManager.getInstance().downloadImage(url, path, defaultSize, defaultSize, dc);
            } else if (needThumb && attachment instanceof VideoAttachment) {
                return HAvailableManager.getInstance().downloadVideo(url, path, defaultSize, defaultSize, dc);
            } else {
                return HAvailableManager.getInstance().download(url, path, dc);
            }
        }
                // The fallback path builds the task here, so it can be returned even when it is
                // only started later, after a token arrives.
                DownloadTask task = new DownloadTask(url, path, dc);
                // A token is fetched when ExtensionCodec requires one for the URL, or when the
                // attachment's token scene key begins with "nim_security".
                if (ExtensionCodec.isTokenRequired(url) || (attachment.getNosTokenSceneKey() != null && attachment.getNosTokenSceneKey().startsWith("nim_security"))) {
                    // 申请下载token
                    QChatCore.getActiveCore().sendRequest(new RequestCallback2(new FetchTokenRequest(url)) {
                        @Override
                        public void onResponse(BaseResponse rsp) {
                            super.onResponse(rsp);
                            if (rsp.isHttpOk() && rsp instanceof TokenResponse) {
                                String downloadToken = ((TokenResponse) rsp).getToken();
                                String tempUrl = url;
                                if (!TextUtils.isEmpty(downloadToken)) {
                                    if (url.contains("?")) {
                                        tempUrl += "&token=" + downloadToken;
                                    } else {
                                        tempUrl += "?token=" + downloadToken;
                                    }
                                }
                                task.setUrl(tempUrl);
                                DownloadManager.getInstance().start(task);
                            } else {
                                // On a failed token fetch the task is never started, the
                                // attachment is marked failed and the responder gets 4.
                                updateAttachStatus(callback, message, AttachStatusEnum.fail);
                                notifyStatusCode(responder, 4);
                            }
                        }
                    });
                } else {
                    DownloadManager.getInstance().start(task);
                }

                // In the token branch, this task has not started yet when it is returned; it
                // starts only after a successful token response.
                return task;
    }

    /**
     * Reads the token query parameter from the task's final URL and, if one is present, sends an
     * ApplyTokenRequest for it. URLs without a token, and URIs whose query cannot be read, send
     * nothing.
     */
    private static void applyTokenFromUrl(DownloadTask downloadTask) {
        String url = downloadTask.getUrl();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String token = null;
            try {
                // Android's Uri.getQueryParameter throws for non-hierarchical URIs; the catch
                // keeps that from escaping into the download callback.
                token = uri.getQueryParameter("token");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(token)) {
                QChatCore.getActiveCore().sendRequest(new ApplyTokenRequest(token));
            }
        }
    }

    /**
     * A null responder, as in preloading, means no code is sent.
     */
    private static void notifyStatusCode(Responder responder, int code) {
        if (responder != null) {
            responder.withCode(code).send();
        }
    }

    /**
     * The message's own status is set first; transferring marks the uuid in UploadTaskCache, any
     * other status removes it, and the callback runs last, so observers see the updated message.
     */
    private static void updateAttachStatus(AttachmentCallback callback, QChatMessage msg, AttachStatusEnum attachStatus) {
        msg.setAttachStatus(attachStatus);
        if (attachStatus == AttachStatusEnum.transferring) {
            UploadTaskCache.getInstance().markUploading(msg.getUuid());
        } else {
            UploadTaskCache.getInstance().removeUpload(msg.getUuid());
        }
        callback.onStatusChanged(msg, attachStatus);
    }

    /**
     * Receives every status change and progress report of a download. The default forwards both to
     * QChatObserverNotifier, and the protected *With methods let another callback be passed in.
     */
    protected static class AttachmentCallback {
        public void onStatusChanged(QChatMessage message, AttachStatusEnum status) {
            QChatObserverNotifier.notifyMessageStatusChange(message);
        }

        public void onProgress2(QChatMessage message, long progress, long total) {
            QChatObserverNotifier.notifyAttachmentProgress(message.getUuid(), progress, total);
        }
    }
}
