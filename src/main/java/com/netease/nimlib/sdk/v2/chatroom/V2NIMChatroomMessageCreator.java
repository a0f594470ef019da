/*
 * Builds chatroom message objects ready to send. Every public creator except createForwardMessage
 * starts from createV2Message, which stamps sender, type and creation time, and then adds text or
 * an attachment. The image, audio, video and file creators pass only non-empty strings and
 * non-null numbers to an attachment builder, and they fall back to the default IM storage scene
 * when no scene name is given. createForwardMessage deep-copies an existing message and resets the
 * fields tied to the original send. The class keeps no state, so its static methods can be called
 * in any order.
 */
package com.netease.nimlib.sdk.v2.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.report.clock.ClockUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomMessageConfig;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCustomAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.v2.chatroom.model.ChatroomMessageImpl;
import com.netease.nimlib.v2.message.attachment.AudioAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.CustomAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.ImageAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.LocationAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.VideoAttachment2;

public class V2NIMChatroomMessageCreator {

    private static final String TAG = "V2NIMChatroomMessageCreator";

    /**
     * Sets only the sender, the type and the creation time, and each caller adds the content. The
     * sender is the account NimUtils reports at call time, and the time is read from
     * ClockUtil.getServerTime.
     */
    private static ChatroomMessageImpl createV2Message(V2NIMMessageType messageType) {
        ChatroomMessageImpl v2Message = new ChatroomMessageImpl();
        v2Message.setSenderId(NimUtils.getCurrentAccount());
        v2Message.setMessageType(messageType);
        v2Message.setCreateTime(ClockUtil.getServerTime());
        return v2Message;
    }


    /**
     * 创建文本消息
     *
     * @param text 文本。 <br>
     */
    public static V2NIMChatroomMessage createTextMessage(String text) {
        ChatroomMessageImpl chatroomMessage = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT);
        // The text is stored as given, and null or empty text is not rejected here.
        chatroomMessage.setText(text);
        return chatroomMessage;
    }

    /**
     * 创建图片消息
     *
     * @param path           图片文件路径。 <br>
     * @param name           图片名称。 <br>
     * @param sceneName      指定的文件上传场景。若未指定文件上传场景，则取默认场景。 <br>
     * @param width          宽，单位为像素。 <br>
     * @param height         高，单位为像素。 <br>
     */
    public static V2NIMChatroomMessage createImageMessage(String path, String name, String sceneName, Integer width, Integer height) {
        ChatroomMessageImpl chatroomMessage = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE);
        ImageAttachmentImpl.Builder builder = ImageAttachmentImpl.Builder.newBuilder();
        // TextUtils.isEmpty is true for both null and "", so either value leaves the path unset on
        // the builder.
        if (!TextUtils.isEmpty(path)) {
            builder.withPath(path);
        }
        if (!TextUtils.isEmpty(name)) {
            builder.withName(name);
        }
        // The attachment always gets a scene name: for example, a sceneName of null or "" becomes
        // the scene name of V2NIMStorageSceneConfig.DEFAULT_IM.
        if (!TextUtils.isEmpty(sceneName)) {
            builder.withSceneName(sceneName);
        } else {
            builder.withSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        // Only null is skipped, so a width of 0 or a negative width is still passed to the
        // builder.
        if (width != null) {
            builder.withWidth(width);
        }
        if (height != null) {
            builder.withHeight(height);
        }
        // The attachment is built only after all the optional fields are applied, so the order of
        // the checks above does not affect the result.
        chatroomMessage.setAttachment(builder.build());
        return chatroomMessage;
    }

    /**
     * 创建音频消息
     *
     * @param path           音频文件路径。 <br>
     * @param name           音频名称。 <br>
     * @param sceneName      指定的文件上传场景。若未指定文件上传场景，则取默认场景。 <br>
     * @param duration       音频时长。 <br>
     */
    public static V2NIMChatroomMessage createAudioMessage(String path, String name, String sceneName, Integer duration) {
        ChatroomMessageImpl chatroomMessage = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_AUDIO);
        AudioAttachmentImpl.Builder builder = AudioAttachmentImpl.Builder.newBuilder();
        if (!TextUtils.isEmpty(path)) {
            builder.withPath(path);
        }
        if (!TextUtils.isEmpty(name)) {
            builder.withName(name);
        }
        // Same fallback as in the image creator: an empty or null scene name uses the default IM
        // scene.
        if (!TextUtils.isEmpty(sceneName)) {
            builder.withSceneName(sceneName);
        } else {
            builder.withSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        // A null duration leaves the builder's own default in place, and no range check is
        // applied.
        if (duration != null) {
            builder.withDuration(duration);
        }
        chatroomMessage.setAttachment(builder.build());
        return chatroomMessage;
    }

    /**
     * 创建视频消息
     *
     * @param path           视频文件路径。 <br>
     * @param name           视频名称。 <br>
     * @param sceneName      指定的文件上传场景。若未指定文件上传场景，则取默认场景。 <br>
     * @param duration       视频时长。 <br>
     * @param width          宽，单位为像素。 <br>
     * @param height         高，单位为像素。 <br>
     */
    public static V2NIMChatroomMessage createVideoMessage(String path, String name, String sceneName, Integer duration, Integer width, Integer height) {
        ChatroomMessageImpl chatroomMessage = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO);
        VideoAttachment2.VideoAttachmentBuilder builder = VideoAttachment2.VideoAttachmentBuilder.newBuilder();
        // The video builder uses set* methods instead of with*, but it follows the same rule of
        // skipping empty strings.
        if (!TextUtils.isEmpty(path)) {
            builder.setPath(path);
        }
        if (!TextUtils.isEmpty(name)) {
            builder.setName(name);
        }
        // A missing scene name falls back to the default IM scene here as well, so all four
        // file-based creators behave alike.
        if (!TextUtils.isEmpty(sceneName)) {
            builder.setSceneName(sceneName);
        } else {
            builder.setSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        // Duration, width and height are each applied independently, so any subset of them can be
        // given.
        if (duration != null) {
            builder.setDuration(duration);
        }
        if (width != null) {
            builder.setWidth(width);
        }
        if (height != null) {
            builder.setHeight(height);
        }
        chatroomMessage.setAttachment(builder.build());
        return chatroomMessage;
    }

    /**
     * 创建文件消息
     *
     * @param path           文件路径。 <br>
     * @param name           文件名称。 <br>
     * @param sceneName      指定的文件上传场景。若未指定文件上传场景，则取默认场景。 <br>
     */
    public static V2NIMChatroomMessage createFileMessage(String path, String name, String sceneName) {
        ChatroomMessageImpl chatroomMessage = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE);
        FileAttachmentImpl.Builder builder = FileAttachmentImpl.Builder.newBuilder();
        if (!TextUtils.isEmpty(path)) {
            builder.withPath(path);
        }
        if (!TextUtils.isEmpty(name)) {
            builder.withName(name);
        }
        // A file message has no size fields, so the scene name is the last value set before the
        // build.
        if (!TextUtils.isEmpty(sceneName)) {
            builder.withSceneName(sceneName);
        } else {
            builder.withSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        chatroomMessage.setAttachment(builder.build());
        return chatroomMessage;
    }

    /**
     * 创建地理位置消息
     *
     * @param latitude       纬度。 <br>
     * @param longitude      经度。 <br>
     * @param address        地址。 <br>
     */
    public static V2NIMChatroomMessage createLocationMessage(double latitude, double longitude, String address) {
        ChatroomMessageImpl chatroomMessage = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION);
        // The coordinates and the address go straight into the attachment constructor, with no
        // range or empty check.
        chatroomMessage.setAttachment(new LocationAttachmentImpl(latitude, longitude, address));
        return chatroomMessage;
    }

    /**
     * 创建自定义消息
     *
     * @param raw 自定义消息内容。 <br>
     */
    public static V2NIMChatroomMessage createCustomMessage(String raw) {
        ChatroomMessageImpl chatroomMessage = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        // The raw content is wrapped as is in a CustomAttachmentImpl, and no subtype is set.
        chatroomMessage.setAttachment(new CustomAttachmentImpl(raw));
        return chatroomMessage;
    }

    /**
     * 通过Attachment创建的自定义消息
     *
     * @param attachment 类型为{@link V2NIMMessageCustomAttachment} 的自定义消息。 <br>
     */
    public static V2NIMChatroomMessage createCustomMessageWithAttachment(V2NIMMessageCustomAttachment attachment) {
        ChatroomMessageImpl chatroomMessage = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        // The caller's attachment object is set directly rather than rebuilt, so it has to be a
        // V2NIMMessageCustomAttachment.
        chatroomMessage.setAttachment(attachment);
        return chatroomMessage;
    }

    /**
     * 通过Attachment创建的自定义消息
     *
     * @param attachment 类型为{@link V2NIMMessageCustomAttachment} 的自定义消息。 <br>
     * @param subType    自定义消息子类型，仅大于 0 时设置。 <br>
     */
    public static V2NIMChatroomMessage createCustomMessageWithAttachment(V2NIMMessageCustomAttachment attachment, int subType) {
        ChatroomMessageImpl chatroomMessage = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        chatroomMessage.setAttachment(attachment);
        // The subtype is set only when it is positive: subType 3 is stored, while 0 or -1 leaves
        // the message's subtype untouched.
        if (subType > 0){
            chatroomMessage.setSubType(subType);
        }
        return chatroomMessage;
    }

    /**
     * 复制一个已有的消息对象来创建转发消息。
     * 通知、机器人、提示及音视频通话消息不可转发，返回 null。
     *
     * @param v2Message 消息。 <br>
     */
    public static V2NIMChatroomMessage createForwardMessage(V2NIMChatroomMessage v2Message) {

        // A deep copy needs the concrete ChatroomMessageImpl, so any other implementation returns
        // null. A null argument also returns null, because instanceof is false for null.
        if (!(v2Message instanceof ChatroomMessageImpl)) {
            return null;
        }

        // Notification, robot, tips and AV-chat messages cannot be forwarded, so these four types
        // return null before any copying.
        if (v2Message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION
                || v2Message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_ROBOT
                || v2Message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS
                || v2Message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_AVCHAT) {
            return null;
        }

        ChatroomMessageImpl chatroomMessage = (ChatroomMessageImpl) v2Message;
        // Copying keeps the original message unchanged while the fields below are reset on the new
        // object.
        ChatroomMessageImpl chatroomMessageNew = chatroomMessage.deepCopy();

        // A null result from deepCopy means the copy failed, and that failure is returned to the
        // caller as null.
        if (chatroomMessageNew == null) {
            return null;
        }

        // The forwarded copy is sent by the current account, whatever the original sender was.
        chatroomMessageNew.setSenderId(NimUtils.getCurrentAccount());
        // The client id is cleared so the copy does not carry the original message's id.
        chatroomMessageNew.setMessageClientId(null);
        // The direction becomes Out because the local user is the one sending the copy, even if
        // the original was received.
        chatroomMessageNew.setDirection(MsgDirectionEnum.Out);
        chatroomMessageNew.setCreateTime(ClockUtil.getServerTime());
        // The casts choose which setter overload takes the null. The message, antispam and route
        // configs of the original send are dropped, while the text and the attachment are kept.
        chatroomMessageNew.setMessageConfig((V2NIMChatroomMessageConfig) null);
        chatroomMessageNew.setAntispamConfig((V2NIMMessageAntispamConfig) null);
        chatroomMessageNew.setRouteConfig((V2NIMMessageRouteConfig) null);

        return chatroomMessageNew;
    }

    /**
     * 创建提示消息
     *
     * @param text 文本。 <br>
     */
    public static V2NIMChatroomMessage createTipsMessage(String text) {
        // Built like a text message but with the TIPS type, which means createForwardMessage will
        // refuse to forward it.
        ChatroomMessageImpl chatroomMessage = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS);
        chatroomMessage.setText(text);
        return chatroomMessage;
    }
}
