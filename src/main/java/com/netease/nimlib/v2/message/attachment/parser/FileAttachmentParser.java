/*
 * Decodes the JSON content of file, image, audio and video messages into the matching attachment
 * type. The common file fields are read first. Then one branch per message type adds its own keys
 * and calls the matching builder, and finally any stored upload state is applied to the built
 * object. Any parse failure is logged and the original content is returned wrapped in a
 * RawMessageAttachmentImpl; other message types return null.
 */
package com.netease.nimlib.v2.message.attachment.parser;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.v2.message.MessageAttachmentFactory2;
import com.netease.nimlib.v2.message.attachment.AudioAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.ImageAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.RawMessageAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.VideoAttachment2;

import org.json.JSONObject;

public class FileAttachmentParser implements MessageAttachmentFactory2 {

    @Override
    public V2NIMMessageAttachment createAttachment(V2NIMMessageType messageType, String content) {
        if (messageType != V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE
                && messageType != V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE
                && messageType != V2NIMMessageType.V2NIM_MESSAGE_TYPE_AUDIO
                && messageType != V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO) {
            // Null signals that this type is not handled here; each of the four accepted types
            // reaches one of the branches below.
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(content);
            // Each optional key is read only when present, so a missing key keeps the null or 0
            // default. A present value that getInt cannot read as a number throws, and the whole
            // parse then falls back to the raw attachment.
            String path = null;
            if (jsonObject.has("path")) {
                path = jsonObject.getString("path");
            }

            String name = null;
            if (jsonObject.has("name")) {
                name = jsonObject.getString("name");
            }

            // Size is read as an int and widened to long for the image, audio and video builders;
            // the plain file builder gets the int as it is.
            int size = 0;
            if (jsonObject.has("size")) {
                size = jsonObject.getInt("size");
            }

            String md5 = null;
            if (jsonObject.has("md5")) {
                md5 = jsonObject.getString("md5");
            }

            String extension = null;
            if (jsonObject.has("ext")) {
                extension = jsonObject.getString("ext");
            }

            String url = null;
            if (jsonObject.has("url")) {
                url = jsonObject.getString("url");
            }

            String sceneName = null;
            if (jsonObject.has("sen")) {
                sceneName = jsonObject.getString("sen");
            }
            // An absent or empty "sen" value falls back to the DEFAULT_IM scene's name, so
            // {"sen":""} and content with no "sen" key both end up with that name.
            if (TextUtils.isEmpty(sceneName)) {
                sceneName = V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName();
            }

            V2NIMMessageAttachment attachment;
            if (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE) {
                ImageAttachmentImpl.Builder builder = ImageAttachmentImpl.Builder.newBuilder()
                        .withExt(extension)
                        .withMd5(md5)
                        .withName(name)
                        .withPath(path)
                        .withSize((long) size)
                        .withSceneName(sceneName)
                        .withUrl(url);
                // Width and height default to 0 when "w" or "h" is absent.
                int width = 0;
                if (jsonObject.has("w")) {
                    width = jsonObject.getInt("w");
                }
                int height = 0;
                if (jsonObject.has("h")) {
                    height = jsonObject.getInt("h");
                }
                attachment = builder.withWidth(width).withHeight(height).build();
            } else if (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_AUDIO) {
                AudioAttachmentImpl.Builder builder = AudioAttachmentImpl.Builder.newBuilder()
                        .withExt(extension)
                        .withMd5(md5)
                        .withName(name)
                        .withPath(path)
                        .withSize((long) size)
                        .withSceneName(sceneName)
                        .withUrl(url);

                // "dur" defaults to 0 when absent.
                int duration = 0;
                if (jsonObject.has("dur")) {
                    duration = jsonObject.getInt("dur");
                }
                attachment = builder.withDuration(duration).build();
            } else if (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO) {
                VideoAttachment2.VideoAttachmentBuilder builder = VideoAttachment2.VideoAttachmentBuilder.newBuilder()
                        .setExtension(extension)
                        .setMd5(md5)
                        .setName(name)
                        .setPath(path)
                        .setSize((long) size)
                        .setSceneName(sceneName)
                        .setUrl(url);

                // Video reads the same "w", "h" and "dur" keys as the image and audio branches,
                // and each defaults to 0.
                int width = 0;
                if (jsonObject.has("w")) {
                    width = jsonObject.getInt("w");
                }
                int height = 0;
                if (jsonObject.has("h")) {
                    height = jsonObject.getInt("h");
                }
                int duration = 0;
                if (jsonObject.has("dur")) {
                    duration = jsonObject.getInt("dur");
                }
                attachment = builder.setWidth(width).setHeight(height).setDuration(duration).build();

            } else {
                // Reached only for V2NIM_MESSAGE_TYPE_FILE: the guard above lets through just the
                // four types, and the other three are handled in the branches before this one.
                FileAttachmentImpl.Builder builder = FileAttachmentImpl.Builder.newBuilder()
                        .withExt(extension)
                        .withMd5(md5)
                        .withName(name)
                        .withPath(path)
                        .withSize(size)
                        .withSceneName(sceneName)
                        .withUrl(url);
                attachment = builder.build();
            }

            // Upload state is applied after building because VideoAttachment2's builder has no
            // setter for it. The cast holds for each result that is a FileAttachmentImpl, which
            // includes VideoAttachment2.
            if (attachment instanceof FileAttachmentImpl) {
                // A missing "KEY_V2_INTERNAL_UPLOAD_STATE" key leaves the state UNKNOWN; otherwise
                // the stored int is mapped through typeOfValue.
                V2NIMMessageAttachmentUploadState uploadState = V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN;
                if (jsonObject.has("KEY_V2_INTERNAL_UPLOAD_STATE")) {
                    int value = jsonObject.getInt("KEY_V2_INTERNAL_UPLOAD_STATE");
                    uploadState = V2NIMMessageAttachmentUploadState.typeOfValue(value);
                }
                ((FileAttachmentImpl) attachment).setUploadState(uploadState);
            }
            return attachment;
        } catch (Throwable t) {
            Logger.e("V2NIMMessageFileAttachmentParser", "parser error", t);
            // Keeps the original string, so the content is still carried when it cannot be
            // decoded.
            return new RawMessageAttachmentImpl(content);
        }
    }
}
