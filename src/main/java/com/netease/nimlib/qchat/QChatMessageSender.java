/*
 * Sends QChat messages. A file attachment without a URL is uploaded first and the message is sent
 * only after the upload succeeds. Both entry points mark the message as sending, then either start
 * the upload, which later sends on success, or send at once. Before uploading, a missing extension
 * is filled in, and a missing md5 is computed, which also copies the file into cache storage. The
 * upload task is kept in UploadTaskCache under the message uuid until it fails or is cancelled.
 * Either ending marks the message failed, notifies observers, saves it locally and answers the
 * responder.
 */
package com.netease.nimlib.qchat;

import android.text.TextUtils;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.upload.UploadCallback;
import com.netease.nimlib.net.upload.UploadManager;
import com.netease.nimlib.net.transfer.cache.CacheFileHelper;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.util.storage.StoragePaths;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.qchat.cache.QChatLocalMessageCache;
import com.netease.nimlib.qchat.task.RequestCallback2;
import com.netease.nimlib.qchat.protocol.request.SendMessageRequest;
import com.netease.nimlib.session.UploadTaskCache;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.param.QChatSendMessageParam;
import com.netease.nimlib.sdk.util.UriUtils;

import java.io.File;

/**
 * 圈组消息发送
 */
public class QChatMessageSender {

    /**
     * 发送消息功能
     */
    public static void sendMessage(QChatSendMessageParam qChatMessage, final Responder responder) {
        // The send parameter is converted into a fresh QChatMessage that carries the rest of the
        // flow.
        QChatMessage message = qChatMessage.toQChatMessage();
        message.setStatus(MsgStatusEnum.sending);
        // A true result means the upload took over, and sending then happens from its success
        // callback; false means there is nothing to upload.
        if (!uploadIfNeeded(message, responder)) {
            uploadAndSend(message, responder);
        }
    }


    /**
     * 发送消息功能
     */
    public static void sendMessageWithCallback(QChatMessage message, final Responder responder) {
        message.setStatus(MsgStatusEnum.sending);
        if (!uploadIfNeeded(message, responder)) {
            uploadAndSend(message, responder);
        }
    }

    private static void uploadAndSend(QChatMessage message, Responder responder) {
        // The responder is attached to the request so the send result is answered through it.
        SendMessageRequest request = new SendMessageRequest(message);
        request.setResponder(responder);
        dispatchUploadTask(request);
    }

    /**
     * Returns false for non-file attachments and for attachments that already have a URL, which
     * are sent without uploading. Otherwise it marks the attachment transferring, prepares it and
     * starts the upload.
     */
    private static boolean uploadIfNeeded(QChatMessage message, Responder responder) {
        MsgAttachment attachment = message.getAttachment();
        if (!(attachment instanceof FileAttachment)) {
            return false;
        }
        FileAttachment fileAttachment = (FileAttachment) attachment;
        if (!TextUtils.isEmpty(fileAttachment.getUrl())) {
            return false;
        }
        message.setAttachStatus(AttachStatusEnum.transferring);
        // Only an empty extension is replaced, with "jpg" for images, "mp4" for videos and ""
        // otherwise.
        if (TextUtils.isEmpty(fileAttachment.getExtension())) {
            fileAttachment.setExtension(getFileExtension(fileAttachment));
        }
        // calculateMd5 also moves the attachment's path into cache storage, so an attachment that
        // arrives with an md5 keeps its original path.
        if (TextUtils.isEmpty(fileAttachment.getMd5())) {
            calculateMd5(message);
        }
        startUpload(message, responder);
        return true;
    }

    private static void startUpload(final QChatMessage message, final Responder responder) {
        final FileAttachment attachment = (FileAttachment) message.getAttachment();
        UploadManager.UploadTask task = UploadManager.getInstance().upload(attachment, responder, new UploadCallback<Responder>() {
            // Set once a progress report reaches uploaded == total, so onSuccess does not report a
            // second full progress.
            private boolean finish = false;
            String uuid = message.getUuid();

            @Override
            public void onProgress(Responder responder, long uploaded, long total) {
                // 进度到达100%时标记完成，成功时若未标记则补发一次完整进度
                if (uploaded == total) {
                    finish = true;
                }
                QChatObserverNotifier.notifyAttachmentProgress(uuid, uploaded, total);
            }

            @Override
            public void onSuccess(Responder uploadResponder, String url) {
                if (!finish) {
                    // For a 5000-byte attachment whose progress never reached 100%, observers get
                    // a final 5000/5000.
                    QChatObserverNotifier.notifyAttachmentProgress(uuid, attachment.getSize(), attachment.getSize());
                }
                // The uploaded URL is stored before sending, so the send request carries the
                // remote location and the message is not uploaded again.
                attachment.setUrl(url);
                message.setAttachment(attachment);
                message.setAttachStatus(AttachStatusEnum.transferred);
                uploadAndSend(message, responder);
            }

            @Override
            public void onFailure(Responder responder, int resCode, HAvailableFCSErrorCode fcsErrorCode, String fcsMsg) {
                // Failure clears the uuid from UploadTaskCache and marks the message failed with
                // server status -1. Observers are notified before the message is saved locally,
                // and the responder gets code 7.
                UploadTaskCache.getInstance().removeUpload(uuid);
                message.setStatus(MsgStatusEnum.fail);
                message.setServerStatus(-1);


                message.setAttachStatus(AttachStatusEnum.fail);
                QChatObserverNotifier.notifyMessageStatusChange(message);
                QChatLocalMessageCache.saveLocalMessage(message);

                if (responder != null) {
                    responder.applyCode(7).dispatch();
                }
            }

            @Override
            public void onCanceled(Responder responder) {
                UploadTaskCache.getInstance().removeUpload(uuid);
                message.setStatus(MsgStatusEnum.fail);
                message.setServerStatus(-1);
                // Cancellation follows the failure path, but the attachment status becomes cancel
                // and the responder gets code 400.
                message.setAttachStatus(AttachStatusEnum.cancel);
                QChatObserverNotifier.notifyMessageStatusChange(message);
                QChatLocalMessageCache.saveLocalMessage(message);

                if (responder != null) {
                    responder.applyCode(400).dispatch();
                }
            }
        });
        // The task is registered under the message uuid only after upload() returns; the failure
        // and cancel callbacks remove that same key.
        UploadTaskCache.getInstance().putUpload(message.getUuid(), task);
    }

    private static void dispatchUploadTask(ProtocolRequest protocolRequest) {
        // Every send is wrapped with the "Default_QChat_Id" key and the default task config before
        // reaching the active core.
        QChatCore.getActiveCore().sendRequest(new RequestCallback2("Default_QChat_Id", protocolRequest, TaskConfig.DEFAULT));
    }


    /**
     * The source is the attachment's Uri when set, otherwise its path; it supplies both the md5
     * and, if missing, the extension. The cache name is StoragePaths.getPath(md5, type) + "." +
     * extension. For an image with md5 "abc" and extension "jpg", that is the image storage path
     * for "abc" plus ".jpg". The file is copied there only when not already cached, and the
     * attachment's path is then pointed at that name.
     */
    protected static void calculateMd5(QChatMessage msg) {
        FileAttachment attachment = (FileAttachment) msg.getAttachment();
        // A missing attachment is only logged; md5, size and path stay as they were.
        if (attachment == null) {
            Logger.debug("QChatMessageSender", "calculateMd5 FileAttachment == null");
            return;
        }
        String extension = attachment.getExtension();
        String md5 = null;
        if (attachment.getUri() != null) {
            md5 = FileUtils.getMd5FromUri(SdkConfig.getContext(), attachment.getUri());
            if (TextUtils.isEmpty(extension)) {
                extension = UriUtils.getFileExtensionFromUri(SdkConfig.getContext(), attachment.getUri());
            }
        } else if (!TextUtils.isEmpty(attachment.getPath())) {
            md5 = FileUtils.getMd5(attachment.getPath());
            if (TextUtils.isEmpty(extension)) {
                extension = NimUtils.getFileExtension(attachment.getPath());
            }
        }
        attachment.setMd5(md5);

        // The storage type follows the attachment subclass, with plain file storage for any other
        // kind.
        StorageType type = StorageType.TYPE_FILE;
        if (attachment instanceof AudioAttachment) {
            type = StorageType.TYPE_AUDIO;
        } else if (attachment instanceof ImageAttachment) {
            type = StorageType.TYPE_IMAGE;
        } else if (attachment instanceof VideoAttachment) {
            type = StorageType.TYPE_VIDEO;
        }
        String filename = StoragePaths.getPath(md5, type) + "." + extension;
        // An already cached file is reused as is, and its size is not re-read.
        if (!CacheFileHelper.exists(filename)) {
            if (attachment.getUri() != null) {
                CacheFileHelper.copyUri(SdkConfig.getContext(), attachment.getUri(), filename);
            } else if (!TextUtils.isEmpty(attachment.getPath())) {
                CacheFileHelper.copyPath(attachment.getPath(), filename);
            }
            long size = new File(filename).length();
            attachment.setSize(size);
        }
        attachment.setPath(filename);
    }

    /**
     * Only images and videos get a default extension; any other attachment gets an empty string.
     */
    protected static String getFileExtension(FileAttachment attachment) {
        if (attachment instanceof ImageAttachment) {
            return "jpg";
        } else if (attachment instanceof VideoAttachment) {
            return "mp4";
        }
        return "";
    }
}
