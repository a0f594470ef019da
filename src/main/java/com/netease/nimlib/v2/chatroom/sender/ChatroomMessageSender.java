/*
 * Sends chatroom messages for the V2 API and reports every outcome through the caller's
 * Transaction. sendMessage checks the room login and the message, stamps sender, room, direction
 * and configs onto the ChatroomMessageImpl, and runs the optional local antispam check. It then
 * either queues the packet at once or uploads a local file attachment first. The upload goes
 * through uploadAttachment and startUpload, whose callbacks update attachment and sending states,
 * notify listeners and, on success, call sendPacket, which builds the packet with buildPacket and
 * queues it on ChatroomCore. Running uploads sit in a concurrent map keyed by message client ID,
 * which both the duplicate-send check and cancelUpload read.
 */
package com.netease.nimlib.v2.chatroom.sender;

import com.netease.nimlib.push.packet.property.Property;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.chatroom.request.ChatRoomSession;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.upload.UploadCallback;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.Clock;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomMessageConfig;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMUserInfoConfig;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMLocationInfo;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMSendChatroomMessageParams;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMClientAntispamOperateType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.session.TimeConsumingStats;
import com.netease.nimlib.transaction.Transaction;
import com.netease.nimlib.v2.chatroom.ChatroomCore;
import com.netease.nimlib.v2.chatroom.login.ChatRoomAuthInfo;
import com.netease.nimlib.v2.chatroom.model.ChatroomMessageImpl;
import com.netease.nimlib.v2.chatroom.model.SendChatroomMessageResultImpl;
import com.netease.nimlib.v2.chatroom.notification.ChatroomNotificationCenter;
import com.netease.nimlib.v2.chatroom.request2.PacketRequest;
import com.netease.nimlib.v2.chatroom.tracking.SendEventTracker;
import com.netease.nimlib.v2.invocation.CallbackRequest;
import com.netease.nimlib.v2.message.MessageSender;
import com.netease.nimlib.v2.message.MessageTypeChecker;
import com.netease.nimlib.v2.message.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.message.result.impl.AntispamResultImpl;
import com.netease.nimlib.v2.nos.FileUploader;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class ChatroomMessageSender {

    /**
     * Room cache taken from ChatroomCore; it tells whether a message was sent recently (the resend
     * flag) and holds pending local antispam results.
     */
    private final SendingCache messageStore;

    private final ChatroomCore chatroomCore;

    /**
     * The chatroom store used as the file uploader; it starts upload runnables and cancels them in
     * cancelUpload.
     */
    private FileUploader uploader;

    /**
     * Upload runnables keyed by message client ID. An entry is added only when the uploader
     * returns a task, and removed by the success, failure and cancel callbacks or by cancelUpload.
     */
    private ConcurrentHashMap<String, FileUploader.UploadRunnable> uploadTasks = new ConcurrentHashMap<>();

    public ChatroomMessageSender(ChatroomCore chatroomCore) {
        this.chatroomCore = chatroomCore;
        this.messageStore = chatroomCore.getRoomCache();
        this.uploader = chatroomCore.getChatroomStore();
    }

    /**
     * Runs its checks in a fixed order; each failing check completes the transaction with an error
     * and returns before the message is changed. A null transaction throws instead, because there
     * would be no way to report the error.
     */
    public void sendMessage(Transaction transaction, V2NIMChatroomMessage message, V2NIMSendChatroomMessageParams params) {
        if (transaction == null) {
            throw new IllegalArgumentException("V2ChatroomMessageSender sendMessage params error");
        }
        final ChatRoomAuthInfo authInfo = chatroomCore.getLoginInfo();
        // The sender must be logged in to an active room, since the account and room ID stamped
        // onto the message come from this login info.
        if (chatroomCore.isInactive() || authInfo == null) {
            Logger.warn("V2ChatroomMessageSender", "sendMessage,but not in chatroom");
            transaction.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE).complete();
            return;
        }
        // Only the implementation class can be changed by the setters below, so any other
        // V2NIMChatroomMessage is rejected as an invalid parameter.
        if (!(message instanceof ChatroomMessageImpl)) {
            Logger.warn("V2ChatroomMessageSender", "sendMessage message is not V2NIMChatroomMessageImpl");
            transaction.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER).complete();
            return;
        }
        // A missing params object is replaced by a default one, so the getters below need no null
        // checks.
        if (params == null) {
            params = new V2NIMSendChatroomMessageParams();
        }
        V2NIMLocationInfo locationInfo = params.getLocationInfo();
        // Location is optional; only a location that is present but invalid fails the send.
        if (locationInfo != null) {
            if (!locationInfo.isValid()) {
                transaction.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER).complete();
                return;
            }
        }
        String senderId = message.getSenderId();
        // A null sender ID is accepted and filled with the login account below; a sender ID naming
        // a different account is reported as misuse.
        if (senderId != null && !senderId.equals(authInfo.getAccount())) {
            transaction.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "message senderId error: " + message);
            transaction.complete();
            return;
        }
        if (message.getAttachment() instanceof V2NIMMessageFileAttachment) {
            // Rejects a second send of a file message whose client ID still has a running upload,
            // so the same attachment is never uploaded twice at once.
            if (message.getMessageClientId() != null && hasUploadTask(message.getMessageClientId())) {
                transaction.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_ALREADY_EXIST.getCode(), "message is uploading: " + message).complete();
                return;
            }
        }
        ChatroomMessageImpl messagerImpl = (ChatroomMessageImpl) message;
        // Gives the message a fresh UUID when it has none; this ID keys the upload map and is
        // written to packet key 1.
        if (TextUtils.isEmpty(messagerImpl.getMessageClientId())) {
            messagerImpl.setMessageClientId(NimUtils.generateUuid());
        }
        messagerImpl.setSenderId(authInfo.getAccount());
        messagerImpl.setRoomId(authInfo.getRoomId());
        messagerImpl.setSelf(true);
        messagerImpl.setDirection(MsgDirectionEnum.Out);
        // The message is marked failed first. It stays failed if the client-shield branch below
        // returns, and is switched to sending only after every check has passed.
        messagerImpl.setStatus(MsgStatusEnum.fail);
        messagerImpl.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
        // Read before recordSentMessage so the lookup sees earlier sends of this message, not the
        // current one; the result becomes the resend flag at packet key 5.
        boolean recentSent = messageStore.isRecentMessage(messagerImpl);
        messageStore.recordSentMessage(messagerImpl);
        LocalAntiSpamResult localAntispamResult = null;
        // Local antispam runs only when enabled and only for text or tips messages. REPLACE
        // rewrites the text before the packet is built, and CLIENT_SHIELD ends the send without
        // contacting the server. Any other operate type lets the send go on; SERVER_SHIELD is
        // marked at packet key 15.
        if (params.isClientAntispamEnabled() && MessageTypeChecker.isTextOrTips(messagerImpl.getMessageType())) {
            localAntispamResult = NIMClient.getService(MsgService.class).checkLocalAntiSpam(message.getText(), params.getClientAntispamReplace());
            AntispamResultImpl resultImpl = AntispamResultImpl.fromLocalResult(localAntispamResult, message.getText());
            if (resultImpl != null) {
                messageStore.putPendingResult(message, resultImpl);
                if (resultImpl.getOperateType() == V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_REPLACE) {
                    messagerImpl.setText(resultImpl.getReplacedText());
                } else if (resultImpl.getOperateType() == V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_CLIENT_SHIELD) {
                    // The shielded send still gets a result object that carries the message and
                    // the antispam verdict, next to the CLIENT_ANTISPAM error.
                    transaction.setResult(new SendChatroomMessageResultImpl(message, "", resultImpl));
                    transaction.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_CLIENT_ANTISPAM.getCode(), "V2NIM_CLIENT_ANTISPAM_OPERATE_CLIENT_SHIELD: " + message.getText());
                    transaction.complete();
                    return;
                }
            }
        }
        // Message, antispam and route configs from params replace the message's own only when
        // non-null. Receiver IDs are copied unconditionally, so a null list in params clears them.
        if (params.getMessageConfig() != null) {
            messagerImpl.setMessageConfig(params.getMessageConfig());
        }
        if (params.getAntispamConfig() != null) {
            messagerImpl.setAntispamConfig(params.getAntispamConfig());
        }
        if (params.getRouteConfig() != null) {
            messagerImpl.setRouteConfig(params.getRouteConfig());
        }
        messagerImpl.setReceiverIds(params.getReceiverIds());

        // 发送消息设置为发送中状态
        messagerImpl.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING);
        messagerImpl.setLocationInfo(locationInfo);
        messagerImpl.setNotifyTargetTags(params.getNotifyTargetTags());

        // The send is timed against elapsedRealtime, a monotonic clock that wall-clock changes do
        // not affect.
        SendEventTracker.getInstance().startTrackEvent(messagerImpl, SystemClock.elapsedRealtime());

        final String messageClientId = messagerImpl.getMessageClientId();
        Logger.info("V2ChatroomMessageSender", "before send msg, resend=" + recentSent + ", uuid=" + messageClientId);
        // 文件类附件需先上传
        if (uploadAttachment(messagerImpl, recentSent, localAntispamResult, transaction)) {
            //发送状态有发送中变化，通知发送者
            if (messagerImpl.getSendingState() == V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING) {
                ChatroomNotificationCenter.notifySendMessage(chatroomCore.getRoomClientId(), message,
                        V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING,
                        V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING);
            }
            return;
        }

        // Path with no upload: listeners get the sending state with a null upload state, then the
        // packet is queued.
        ChatroomNotificationCenter.notifySendMessage(chatroomCore.getRoomClientId(), message,
                V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING, null);

        sendPacket(messagerImpl, recentSent, localAntispamResult, transaction);
    }

    /**
     * Wraps the packet in a ChatRoomSession that carries the transaction as its call context, so
     * the queued request can report back on the same transaction. It is called directly by
     * sendMessage and again from the upload success callback, once the attachment URL is set.
     */
    private void sendPacket(ChatroomMessageImpl messageImpl, boolean flag, LocalAntiSpamResult localAntispamResult, Transaction transaction) {
        Property packetReader = buildPacket(messageImpl, flag, localAntispamResult);
        ChatRoomSession session = new ChatRoomSession(packetReader);
        session.setCallContext(transaction);
        session.setFromV2Api(true);

        chatroomCore.addSendTask(new PacketRequest(chatroomCore, session, TaskConfig.SEND_MESSAGE));
    }

    /**
     * 构造发送消息的数据包
     */
    private static Property buildPacket(ChatroomMessageImpl messageImpl, boolean isResend, LocalAntiSpamResult localAntispamResult) {
        // Fields go into the Property under integer keys; most optional fields are written only
        // when they have a value, so the server sees them as absent.
        Property packetWriter = new Property();

        // 设置客户端消息ID
        packetWriter.putString(1, messageImpl.getMessageClientId());

        V2NIMMessageType messageType = messageImpl.getMessageType();

        // 设置消息类型
        packetWriter.putInt(2, messageType.getValue());
        V2NIMMessageAttachment attachment = messageImpl.getAttachment();
        // Body choice: text or tips send the text; a FileAttachmentImpl sends toRawString(true);
        // any other attachment sends its raw string; a message with no attachment sends an empty
        // string.
        String msgBody = (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT || messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS)
                ? messageImpl.getText()
                : (attachment != null ? (attachment instanceof FileAttachmentImpl ? ((FileAttachmentImpl) attachment).toRawString(true) : attachment.getRaw()) : "");
        packetWriter.putString(3, msgBody);

        if (!TextUtils.isEmpty(messageImpl.getServerExtension())) {
            packetWriter.putString(4, messageImpl.getServerExtension());
        }

        // Key 5 is written as 1 only for a resend and is left out otherwise.
        if (isResend) {
            packetWriter.putInt(5, 1);
        }

        V2NIMUserInfoConfig userInfoConfig = messageImpl.getUserInfoConfig();
        if (userInfoConfig != null) {
            // A timestamp of 0 is written and negative values are left out; for example, -1 omits
            // key 6.
            if (userInfoConfig.getUserInfoTimestamp() >= 0) {
                packetWriter.putLong(6, userInfoConfig.getUserInfoTimestamp());
            }
            if (!TextUtils.isEmpty(userInfoConfig.getSenderNick())) {
                packetWriter.putString(7, userInfoConfig.getSenderNick());
            }
            if (!TextUtils.isEmpty(userInfoConfig.getSenderAvatar())) {
                packetWriter.putString(8, userInfoConfig.getSenderAvatar());
            }
            // The sender extension is written whenever it is non-null, even when empty, unlike
            // nick and avatar, which are skipped when empty.
            if (userInfoConfig.getSenderExtension() != null) {
                packetWriter.putString(9, userInfoConfig.getSenderExtension());
            }
        }

        // 设置反垃圾
        V2NIMMessageAntispamConfig antispamConfig = messageImpl.getAntispamConfig();
        if (antispamConfig != null) {
            // When disabled, only key 16 = 0 is written. When enabled, key 16 = 1 and key 10 tells
            // whether a custom message follows in key 11; the business ID goes to key 14 when set.
            // Keys 29 and 32 are written whether antispam is enabled or not.
            if (!antispamConfig.isAntispamEnabled()) {
                packetWriter.putInt(16, 0);
            } else {
                packetWriter.putInt(16, 1);
                if (!TextUtils.isEmpty(antispamConfig.getAntispamCustomMessage())) {
                    packetWriter.putInt(10, 1);
                    packetWriter.putString(11, antispamConfig.getAntispamCustomMessage());
                } else {
                    packetWriter.putInt(10, 0);
                }
                if (!TextUtils.isEmpty(antispamConfig.getAntispamBusinessId())) {
                    packetWriter.putString(14, antispamConfig.getAntispamBusinessId());
                }
            }
            if (!TextUtils.isEmpty(antispamConfig.getAntispamCheating())) {
                packetWriter.putString(29, antispamConfig.getAntispamCheating());
            }
            if (!TextUtils.isEmpty(antispamConfig.getAntispamExtension())) {
                packetWriter.putString(32, antispamConfig.getAntispamExtension());
            }
        }

        // 客户端反垃圾结果
        if (localAntispamResult != null && localAntispamResult.getOperator() == V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_SERVER_SHIELD.getValue()) {
            packetWriter.putInt(15, 1);
        } else {
            packetWriter.putInt(15, 0);
        }

        // 设置消息配置
        V2NIMChatroomMessageConfig messageConfig = messageImpl.getMessageConfig();
        if (messageConfig != null) {
            // Key 12 is inverted: history enabled writes 0 and history disabled writes 1.
            packetWriter.putInt(12, !messageConfig.isHistoryEnabled() ? 1 : 0);

            // Key 25 is written only for high priority; normal priority leaves it out.
            if (messageConfig.isHighPriority()) {
                packetWriter.putInt(25, 1);
            }
        }

        // 机器人消息
        if (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_ROBOT) {
            // A robot message also carries its text at key 13, because its body at key 3 comes
            // from the attachment branch, not the text.
            packetWriter.putString(13, messageImpl.getText());
        }

        // 消息subType
        Integer subType = messageImpl.getSubType();
        // Only a positive subtype is written; null, 0 or a negative value leaves key 28 out.
        if (subType != null && subType > 0) {
            packetWriter.putInt(28, subType);
        }

        // 路由配置
        V2NIMMessageRouteConfig routeConfig = messageImpl.getRouteConfig();
        if (routeConfig != null) {
            // With a route config, the environment and the enabled flag (1 or 0) are always
            // written together.
            packetWriter.putString(30, routeConfig.getRouteEnvironment());
            packetWriter.putInt(100, routeConfig.isRouteEnabled() ? 1 : 0);
        }

        // 推送目标标签
        if (!TextUtils.isEmpty(messageImpl.getNotifyTargetTags())) {
            packetWriter.putString(31, messageImpl.getNotifyTargetTags());
        }

        V2NIMLocationInfo locationInfo = messageImpl.getLocationInfo();
        if (locationInfo != null) {
            // Each coordinate is optional on its own, so a location with only x and y writes keys
            // 34 and 35 but not 36.
            Double x = locationInfo.getX();
            if (x != null) {
                packetWriter.putDouble(34, x);
            }
            Double y = locationInfo.getY();
            if (y != null) {
                packetWriter.putDouble(35, y);
            }
            Double z = locationInfo.getZ();
            if (z != null) {
                packetWriter.putDouble(36, z);
            }
        }

        List<String> receiverIds = messageImpl.getReceiverIds();
        if (CollectionUtils.isNotEmpty(receiverIds)) {
            // Receivers are sent as a JSON array string, for example ["a","b"]; a null or empty
            // list leaves key 37 out.
            packetWriter.putString(37, new JSONArray(receiverIds).toString());
        }

        // 耗时数据
        TimeConsumingStats timeConsumingStatistics = messageImpl.getTimeConsumingStatistics();
        // Timing stats are attached only after they have started, that is, when the start time is
        // positive.
        if (timeConsumingStatistics != null && timeConsumingStatistics.getStartTime() > 0) {
            packetWriter.putString(39, timeConsumingStatistics.toJson().toString());
        }

        return packetWriter;
    }

    /**
     * 上传文件类型消息的文件
     *
     * @param messageImpl       | 所要发送的聊天室消息
     * @param recentSent        | 最近是否发送过这个消息
     * @param localAntispamResult   | 客户端反垃圾结果
     * @return false=此消息未进入上传流程，true=此消息已进入上传流程或已回调失败
     */
    private boolean uploadAttachment(final ChatroomMessageImpl messageImpl, final boolean recentSent, final LocalAntiSpamResult localAntispamResult, final Transaction transaction) {
        // Attachments that are not file attachments, and file attachments that already have a URL
        // (for example a resend after a successful upload), return false and go straight to
        // sendPacket.
        V2NIMMessageAttachment attachment = messageImpl.getAttachment();
        if (!(attachment instanceof FileAttachmentImpl)) return false;

        final FileAttachmentImpl fileAttachment = (FileAttachmentImpl) attachment;
        if (!TextUtils.isEmpty(fileAttachment.getUrl())) return false;

        // Each validation failure sets the sending state to FAILED before completing the
        // transaction, which is how sendMessage tells this case apart from a started upload.
        File file = new File(fileAttachment.getPath());
        if (!file.exists()) {
            Logger.warn("core", String.format("the file not exists: %s", fileAttachment.getPath()));
            messageImpl.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
            transaction.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_NOT_FOUND).complete();
            return true;
        }
        // A declared size of 0 skips the check. For example, a declared size of 1024 against a
        // 2048-byte file fails as an invalid parameter.
        if (fileAttachment.getSize() != 0 && fileAttachment.getSize() != file.length()) {
            Logger.warn("core", String.format("the size of file attachment is invalid: %s -> %s", fileAttachment.getSize(), file.length()));
            messageImpl.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
            transaction.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER).complete();
            return true;
        }
        String md5 = FileUtils.getFileMd5(fileAttachment.getPath());
        // The file hash is compared only when the attachment declares an MD5; an empty declared
        // MD5 accepts any file.
        if (!TextUtils.isEmpty(fileAttachment.getMd5()) && !TextUtils.equals(fileAttachment.getMd5(), md5)) {
            Logger.warn("core", String.format("the md5 of file attachment is invalid: %s -> %s", fileAttachment.getMd5(), md5));
            messageImpl.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
            transaction.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER).complete();
            return true;
        }

        // The attachment is marked as transferring and uploading before the upload starts, so
        // listeners already see these states at the sendMessage notification.
        messageImpl.setAttachStatus(AttachStatusEnum.transferring);
        fileAttachment.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING);
        MessageSender.calculateMd5(fileAttachment);

        startUpload(messageImpl, fileAttachment, transaction, new UploadCallback<Object>() {
            // Last percentage reported; duplicates are dropped so the progress callback fires at
            // most once for each whole percent.
            private int lastProgress = -1;

            @Override
            public void onProgress(Object scene, long current, long total) {
                // Progress is forwarded only when the transaction is a CallbackRequest that has a
                // progress callback, and the callback runs through ChatroomNotificationCenter's
                // handler rather than on the upload thread.
                if (transaction instanceof CallbackRequest) {
                    final V2NIMProgressCallback progressCallback = ((CallbackRequest) transaction).getProgressCallback();
                    if (progressCallback != null) {
                        // For example, 512 of 1024 bytes gives (int)(512 * 100f / 1024) = 50.
                        int progress = (int) (current * 100f / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            ChatroomNotificationCenter.postToHandler(new Runnable() {
                                @Override
                                public void run() {
                                    progressCallback.onProgress(progress);
                                }
                            }, transaction);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(Object scene, String url) {
                // 附件上传成功
                sendPacket(messageImpl, recentSent, localAntispamResult, transaction);
            }

            @Override
            public void onFailure(Object scene, int reason, HAvailableFCSErrorCode errorCode, String message) {
                if (transaction != null) {
                    // Reason 5 or the kInvalidTag error code is reported as an invalid parameter;
                    // any other failure is reported as a failed upload. Both messages include the
                    // scene, reason, code and text.
                    if (reason == 5 || errorCode == HAvailableFCSErrorCode.kInvalidTag) {
                        transaction.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("scene invalid: %s %s %s %s", scene, reason, errorCode, message)).complete();
                    } else {
                        transaction.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_UPLOAD_FAILED.getCode(), String.format("upload onFailure: %s %s %s %s", scene, reason, errorCode, message)).complete();
                    }
                }
            }

            @Override
            public void onCanceled(Object scene) {
                if (transaction != null) {
                    transaction.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getCode(), "onCanceled: " + scene).complete();
                }
            }
        });
        return true;
    }

    /**
     * The upload counts as authenticated when the room has been entered. The inner callback first
     * updates the attachment, the message, the task map and the tracker, then forwards to the
     * outer callback, so the outer callback sees the final states.
     */
    private void startUpload(final ChatroomMessageImpl messageImpl, final FileAttachmentImpl fileAttachment, final Object uploadScene, final UploadCallback<Object> callback) {
        final String messageClientId = messageImpl.getMessageClientId();
        SendEventTracker.getInstance().recordStartUpload(messageImpl);
        boolean authenticated = !chatroomCore.isNotEntered();
        FileUploader.UploadRunnable uploadTask = uploader.upload(authenticated, chatroomCore.getRoomClientId(), fileAttachment, uploadScene, new UploadCallback<Object>() {
            @Override
            public void onProgress(Object scene, long current, long total) {
                if (callback != null) {
                    callback.onProgress(scene, current, total);
                }
            }

            @Override
            public void onSuccess(Object scene, String url) {
                // Appends a createTime query parameter with the right separator: "x/f" becomes
                // "x/f?createTime=T", and "x/f?a=1" becomes "x/f?a=1&createTime=T".
                String urlWithTime = url + (url.contains("?") ? "&" : "?") + "createTime=" + Clock.now();
                // The task is removed before the outer callback runs sendPacket, so hasUploadTask
                // is already false when the packet is queued.
                ChatroomMessageSender.this.removeUploadTask(messageClientId);
                fileAttachment.setUrl(urlWithTime);
                fileAttachment.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED);
                messageImpl.setAttachStatus(AttachStatusEnum.transferred);
                messageImpl.setAttachment(fileAttachment);
                ChatroomNotificationCenter.notifySendMessage(chatroomCore.getRoomClientId(), messageImpl, null,
                        V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED);
                if (callback != null) {
                    callback.onSuccess(scene, urlWithTime);
                }
            }

            @Override
            public void onFailure(Object scene, int reason, HAvailableFCSErrorCode errorCode, String message) {
                // Catches and logs any exception from the notification or the outer callback, so
                // it never reaches the uploader's thread; the success path has no such guard.
                try {
                    ChatroomMessageSender.this.removeUploadTask(messageClientId);
                    SendEventTracker.getInstance().recordStopUpload(messageImpl);
                    fileAttachment.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED);
                    // 上传失败，发送消息失败
                    messageImpl.setStatus(MsgStatusEnum.fail);
                    messageImpl.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
                    // 通知发送端消息状态变化
                    ChatroomNotificationCenter.notifySendMessage(chatroomCore.getRoomClientId(), messageImpl,
                            V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED,
                            V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED);
                    if (callback != null) {
                        callback.onFailure(scene, reason, errorCode, message);
                    }
                } catch (Throwable t) {
                    Logger.error("V2ChatroomMessageSender", "upload failed exception,uuid:" + messageClientId, t);
                }
            }

            @Override
            public void onCanceled(Object scene) {
                try {
                    ChatroomMessageSender.this.removeUploadTask(messageClientId);
                    SendEventTracker.getInstance().recordStopUpload(messageImpl);
                    fileAttachment.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED);
                    // 上传失败，发送消息失败
                    messageImpl.setStatus(MsgStatusEnum.fail);
                    messageImpl.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
                    // 通知发送端消息状态变化
                    ChatroomNotificationCenter.notifySendMessage(chatroomCore.getRoomClientId(), messageImpl,
                            V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED,
                            V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED);
                    if (callback != null) {
                        callback.onCanceled(scene);
                    }
                } catch (Throwable t) {
                    Logger.error("V2ChatroomMessageSender", "upload canceled exception,uuid:" + messageClientId, t);
                }
            }
        });
        // A null task is not recorded, so such an upload is neither seen by the duplicate-send
        // check nor cancellable through cancelUpload.
        if (uploadTask != null) {
            putUploadTask(messageImpl.getMessageClientId(), uploadTask);
        }
    }

    /**
     * 取消上传或正在等待上传的附件
     */
    public void cancelUpload(Transaction transaction, V2NIMChatroomMessage message) {
        // A message that was already sent successfully has nothing left to cancel.
        if (message.getSendingState() == V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED) {
            transaction.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getCode(), "message.getSendingState() == V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED: " + message).complete();
            return;
        }
        if (!(message.getAttachment() instanceof FileAttachmentImpl)) {
            transaction.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "attachment is null: " + message).complete();
            return;
        }
        // An attachment that already has a URL has finished uploading, so there is nothing to
        // cancel.
        if (!TextUtils.isEmpty(((FileAttachmentImpl) message.getAttachment()).getUrl())) {
            transaction.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getCode(), "attachment is not V2NIMMessageFileAttachmentImpl: " + message).complete();
            return;
        }
        // The task is removed before it is cancelled, so the removal in the onCanceled callback
        // finds nothing. A missing task, whether already finished or never recorded, is reported
        // as not existing.
        FileUploader.UploadRunnable uploadTask = removeUploadTask(message.getMessageClientId());
        if (uploadTask == null) {
            transaction.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getCode(), "no UploadRunnable for " + message.getMessageClientId()).complete();
            return;
        }
        uploader.cancel(uploadTask);
        // The transaction completes with the success code as soon as cancel has been requested;
        // the message's failed state is set later by the onCanceled callback.
        transaction.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).complete();
    }

    public void putUploadTask(String clientId, FileUploader.UploadRunnable task) {
        uploadTasks.put(clientId, task);
    }

    public FileUploader.UploadRunnable removeUploadTask(String clientId) {
        return uploadTasks.remove(clientId);
    }

    public boolean hasUploadTask(String clientId) {
        return uploadTasks.containsKey(clientId);
    }
}
