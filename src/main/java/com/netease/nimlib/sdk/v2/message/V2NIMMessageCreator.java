/*
 * Builds message objects of each type as MessageImpl and hands them back as V2NIMMessage. Every
 * factory starts from createV2Message, which sets a new client id, the type and a creation time.
 * The factory then adds text, an attachment, or both. The image, audio, video and file factories
 * set optional values on an attachment builder only when they are present, and they fall back to
 * the default IM storage scene when no scene name is given. createForwardMessage copies an
 * existing MessageImpl and moves selected fields onto a new message. The class keeps no mutable
 * state between calls.
 */
package com.netease.nimlib.sdk.v2.message;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.report.clock.ClockUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCustomAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageCallDuration;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.v2.message.attachment.AudioAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.CallAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.CustomAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.ImageAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.LocationAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.VideoAttachment2;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import java.util.List;

/**
 * SDK 消息体构造器
 */
public class V2NIMMessageCreator {

    private static final String TAG = "V2NIMMessageCreator";

    /**
     * 创建消息体对象
     *
     * @param messageType 消息类型
     *                    ，参考{{@link V2NIMMessageType}}
     * @return 消息体
     */
    private static MessageImpl createV2Message(V2NIMMessageType messageType) {
        // Every message from this class is built here, so each one gets its own UUID client id
        // from NimUtils.newUuid. Two calls with identical arguments therefore still produce
        // distinct messages.
        MessageImpl message = new MessageImpl();
        message.setClientId(NimUtils.newUuid());
        message.setMessageType(messageType);
        // The creation time comes from ClockUtil.getServerTime, not from the device clock
        // directly.
        message.setCreateTime(ClockUtil.getServerTime());
        return message;
    }

    /**
     * 创建文本消息
     * <p>
     *
     * @param messageText 文本消息内容
     * @return 文本消息体
     */
    public static V2NIMMessage createTextMessage(String messageText) {
        final MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT);
        // The text is stored as given, including null or empty, with no check.
        message.setText(messageText);
        return message;
    }

    /**
     * 创建图片消息
     *
     * @param imagePath 文件路径
     * @param imageName 文件名称
     * @param sceneName 场景名称
     * @param width     图片宽度
     * @param height    图片高度
     * @return 图片消息体
     */
    public static V2NIMMessage createImageMessage(String imagePath, String imageName, String sceneName, Integer width, Integer height) {
        final MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE);
        ImageAttachmentImpl.Builder attachmentBuilder = ImageAttachmentImpl.Builder.newBuilder();
        // TextUtils.isEmpty is true for both null and "", so either one leaves the builder's own
        // path default in place.
        if (!TextUtils.isEmpty(imagePath)) {
            attachmentBuilder.withPath(imagePath);
        }
        if (!TextUtils.isEmpty(imageName)) {
            attachmentBuilder.withName(imageName);
        }
        // A null or empty scene name is replaced by the DEFAULT_IM scene name, so every image
        // attachment built here carries a scene name.
        if (!TextUtils.isEmpty(sceneName)) {
            attachmentBuilder.withSceneName(sceneName);
        } else {
            attachmentBuilder.withSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        // A null width leaves the builder default. A non-null 0 is still passed to the builder.
        if (width != null) {
            attachmentBuilder.withWidth(width);
        }
        if (height != null) {
            attachmentBuilder.withHeight(height);
        }
        // The attachment is built only after every optional field has been applied, because the
        // builder produces its object from whatever has been set on it by this point.
        message.setAttachment(attachmentBuilder.build());
        return message;
    }

    /**
     * 创建语音消息
     *
     * @param audioPath 文件路径
     * @param audioName 文件名称
     * @param sceneName 场景名称
     * @param duration  语音时长
     * @return 语音消息体
     */
    public static V2NIMMessage createAudioMessage(String audioPath, String audioName, String sceneName, Integer duration) {
        final MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_AUDIO);
        AudioAttachmentImpl.Builder attachmentBuilder = AudioAttachmentImpl.Builder.newBuilder();
        // This follows the same present-only pattern as the image factory. Null or empty strings
        // are skipped.
        if (!TextUtils.isEmpty(audioPath)) {
            attachmentBuilder.withPath(audioPath);
        }
        if (!TextUtils.isEmpty(audioName)) {
            attachmentBuilder.withName(audioName);
        }
        // An empty scene name falls back to the default IM scene, as it does for images and files.
        if (!TextUtils.isEmpty(sceneName)) {
            attachmentBuilder.withSceneName(sceneName);
        } else {
            attachmentBuilder.withSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        // A null duration is not passed on, so the builder keeps its own default.
        if (duration != null) {
            attachmentBuilder.withDuration(duration);
        }
        message.setAttachment(attachmentBuilder.build());
        return message;
    }

    /**
     * 创建视频消息
     *
     * @param videoPath 文件路径
     * @param videoName 文件名称
     * @param sceneName 场景名称
     * @param duration  视频时长
     * @param width     视频宽度
     * @param height    视频高度
     * @return 视频消息体
     */
    public static V2NIMMessage createVideoMessage(String videoPath, String videoName, String sceneName, Integer duration, Integer width, Integer height) {
        final MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO);
        // The video builder uses setX methods rather than withX. The rules are the same: strings
        // are applied only when non-empty, and numbers only when non-null.
        VideoAttachment2.VideoAttachmentBuilder attachmentBuilder = VideoAttachment2.VideoAttachmentBuilder.newBuilder();
        if (!TextUtils.isEmpty(videoPath)) {
            attachmentBuilder.setPath(videoPath);
        }
        if (!TextUtils.isEmpty(videoName)) {
            attachmentBuilder.setName(videoName);
        }
        // A missing scene name again becomes the DEFAULT_IM scene name.
        if (!TextUtils.isEmpty(sceneName)) {
            attachmentBuilder.setSceneName(sceneName);
        } else {
            attachmentBuilder.setSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        // Duration, width and height are each applied independently, so any of them can be left
        // unset.
        if (duration != null) {
            attachmentBuilder.setDuration(duration);
        }
        if (width != null) {
            attachmentBuilder.setWidth(width);
        }
        if (height != null) {
            attachmentBuilder.setHeight(height);
        }
        message.setAttachment(attachmentBuilder.build());
        return message;
    }

    /**
     * 创建文件消息
     *
     * @param filePath 文件路径
     * @param fileName 文件名称
     * @param sceneName 场景名称
     * @return 文件消息体
     */
    public static V2NIMMessage createFileMessage(String filePath, String fileName, String sceneName) {
        final MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE);
        // A file attachment takes only a path, a name and a scene. It has no size or duration
        // arguments.
        FileAttachmentImpl.Builder attachmentBuilder = FileAttachmentImpl.Builder.newBuilder();
        if (!TextUtils.isEmpty(filePath)) {
            attachmentBuilder.withPath(filePath);
        }
        if (!TextUtils.isEmpty(fileName)) {
            attachmentBuilder.withName(fileName);
        }
        // A null or empty scene name falls back to the default IM scene.
        if (!TextUtils.isEmpty(sceneName)) {
            attachmentBuilder.withSceneName(sceneName);
        } else {
            attachmentBuilder.withSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        message.setAttachment(attachmentBuilder.build());
        return message;
    }

    /**
     * 创建地理位置消息
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param address   地址信息
     * @return 地理位置消息体
     */
    public static V2NIMMessage createLocationMessage(double latitude, double longitude, String address) {
        final MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION);
        // The latitude, longitude and address go straight into the attachment constructor, with no
        // range check here.
        message.setAttachment(new LocationAttachmentImpl(latitude, longitude, address));
        return message;
    }

    /**
     * 创建消息体对象
     *
     * @param content   通知内容描述
     * @param rawAttach 原始自定义附件信息
     * @return 自定义消息
     */
    public static V2NIMMessage createCustomMessage(String content, String rawAttach) {
        final MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        // The content goes into the message text, and rawAttach is wrapped as-is in a
        // CustomAttachmentImpl.
        message.setText(content);
        message.setAttachment(new CustomAttachmentImpl(rawAttach));
        return message;
    }

    /**
     * 创建自定义消息
     * <p>
     *
     * @param selfAttach 自定义附件{@link V2NIMMessageCustomAttachment}，内含需要返回的自定义附件对象
     * @return 自定义消息体
     */
    public static V2NIMMessage createCustomMessageWithAttachment(V2NIMMessageCustomAttachment selfAttach) {
        final MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        // The caller's attachment object is set directly. The subtype is left at the MessageImpl
        // default.
        message.setAttachment(selfAttach);
        return message;
    }

    /**
     * 创建自定义消息
     * <p>
     *
     * @param selfAttach 自定义附件{@link V2NIMMessageCustomAttachment}，内含需要返回的自定义附件对象
     * @param subType    自定义消息子类型，可用于区分不同的自定义消息
     * @return 自定义消息体
     */
    public static V2NIMMessage createCustomMessageWithAttachment(V2NIMMessageCustomAttachment selfAttach, int subType) {
        final MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        message.setAttachment(selfAttach);
        // Only a positive subType is stored. For example, subType 3 is set, while 0 or -1 makes no
        // setSubType call and the default stays.
        if (subType > 0) {
            message.setSubType(subType);
        }
        return message;
    }

    /**
     * 创建转发消息，跟原消息的区别
     * <p>
     * 1、发送者为当前登录的用户；
     * <br>
     * 2、发送时间为发送转发消息时当前时间；
     * <br>
     * 3、消息状态为发送中；
     * <br>
     * 4、messageClientId 重新生成；
     * <p>
     * 需要注意的地方
     * <p>
     * <br>
     * 因为是 copy 原消息的数据结构，因此原消息的本地扩展和服务端扩展字段也会同时被 copy 到新的消息中；
     *
     * @param message 原消息
     * @return 转发消息；原消息为通知、机器人、提示或音视频通话类型，或无法复制时，返回 null
     */
    public static V2NIMMessage createForwardMessage(V2NIMMessage message) {
        // A null argument also fails instanceof, so null input returns null here rather than
        // throwing.
        if (!(message instanceof MessageImpl)) {
            return null;
        }
        // 无法转发的消息
        if (message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION ||
                message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_ROBOT ||
                message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS ||
                message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_AVCHAT) {
            // These four types are refused before any copying takes place.
            return null;
        }
        MessageImpl forwardMessage = null;
        // The copy is used only as a source of field values. If copy() returns null,
        // forwardMessage stays null and is returned.
        MessageImpl copyMessage = ((MessageImpl) message).copy();
        if (copyMessage != null) {
            // A new message is created instead of reusing the copy. This gives it a fresh client
            // id and a current creation time while keeping the original type.
            forwardMessage = createV2Message(copyMessage.getMessageType());
            // The sender becomes the current logged-in account, and the message is marked outgoing
            // and in the sending state, regardless of the original's values.
            forwardMessage.setSenderId(AccountInfo.getAccount());
            forwardMessage.setDirect(MsgDirectionEnum.Out);
            forwardMessage.setStatus(MsgStatusEnum.sending);
            forwardMessage.setText(copyMessage.getText());
            forwardMessage.setServerExtension(copyMessage.getServerExtension());
            forwardMessage.setLocalExtension(copyMessage.getLocalExtension());
            // The subtype is copied unconditionally, including 0. This differs from
            // createCustomMessageWithAttachment, which skips non-positive values.
            forwardMessage.setSubType(copyMessage.getSubType());
            // 附件
            forwardMessage.setAttachment(copyMessage.getAttachment());
        }
        // The result is null when the input was rejected or when the copy failed.
        return forwardMessage;
    }

    /**
     * 创建提示消息
     *
     * @param messageText 提示消息内容
     * @return 提示消息体
     */
    public static V2NIMMessage createTipsMessage(String messageText) {
        final MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS);
        // This is built like a text message but with the TIPS type. createForwardMessage refuses
        // to forward messages of this type.
        message.setText(messageText);
        return message;
    }

    /**
     * 创建 Call 消息
     *
     * @param channelType    信道类型{@link V2NIMMessageCallType}
     * @param channelName    通道ID
     * @param callStatus     通话结束原因{@link V2NIMMessageCallStatus}
     * @param callDuration   通话时长
     * @param messageExtensionData 消息文本内容
     * @return Call 消息体
     */
    public static V2NIMMessage createCallMessage(
            int channelType,
            String channelName,
            int callStatus,
            List<V2NIMMessageCallDuration> callDuration,
            String messageExtensionData
    ) {
        final MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CALL);
        // messageExtensionData is stored as the message text, not as an extension field.
        message.setText(messageExtensionData);
        // The channel type, name, status and duration list go unchanged into a CallAttachmentImpl.
        message.setAttachment(new CallAttachmentImpl(channelType, channelName, callStatus, callDuration));
        return message;
    }
}
