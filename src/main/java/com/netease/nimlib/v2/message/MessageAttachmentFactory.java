/*
 * Singleton that turns a message's raw attachment string into an attachment object. The
 * constructor registers the built-in parsers by message type value, with file, image, audio and
 * video sharing one FileAttachmentParser. Custom-type messages instead go through parsers added by
 * callers, newest first, and fall back to CustomAttachmentImpl. A null type or a type with no
 * parser keeps the raw string in RawMessageAttachmentImpl, and any exception while parsing yields
 * null.
 */
package com.netease.nimlib.v2.message;

import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCustomAttachmentParser;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCustomAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.message.attachment.CustomAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.RawMessageAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.parser.CallAttachmentParser;
import com.netease.nimlib.v2.message.attachment.parser.FileAttachmentParser;
import com.netease.nimlib.v2.message.attachment.parser.LocationAttachmentParser;
import com.netease.nimlib.v2.message.attachment.parser.NotificationAttachmentParser;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

public class MessageAttachmentFactory {

    /**
     * Written only from the constructor through registerParser, so later calls to createAttachment
     * only read it.
     */
    private final SparseArray<MessageAttachmentFactory2> attachmentParsers = new SparseArray<>();
    /**
     * A concurrent deque, so parsers can be added or removed while createAttachment is iterating.
     */
    private final Deque<V2NIMMessageCustomAttachmentParser> customParsers = new ConcurrentLinkedDeque<>();


    private MessageAttachmentFactory() {
        FileAttachmentParser fileParser = new FileAttachmentParser();
        registerParser(V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE.getValue(), fileParser);
        registerParser(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE.getValue(), fileParser);
        registerParser(V2NIMMessageType.V2NIM_MESSAGE_TYPE_AUDIO.getValue(), fileParser);
        registerParser(V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO.getValue(), fileParser);

        registerParser(V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION.getValue(), new LocationAttachmentParser());
        registerParser(V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION.getValue(), new NotificationAttachmentParser());
        registerParser(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CALL.getValue(), new CallAttachmentParser());
    }

    /**
     * Holder idiom: the instance is built on the first call, and class initialization ensures it
     * is built once.
     */
    public static MessageAttachmentFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Returns null for a null or empty raw string and when parsing throws. subType is passed on
     * only to custom parsers.
     */
    public V2NIMMessageAttachment createAttachment(V2NIMMessageType messageType, int subType, String attachmentRaw) {
        try{
            if (TextUtils.isEmpty(attachmentRaw)) {
                return null;
            }
            if (messageType == null) {
                return new RawMessageAttachmentImpl(attachmentRaw);
            }
            if (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM) {
                V2NIMMessageCustomAttachment attachment = null;
                // The first parser that returns non-null wins. Because addCustomParser uses
                // addFirst, adding A and then B gives the order B, A, so B is tried first.
                for (V2NIMMessageCustomAttachmentParser parser : customParsers) {
                    if ((attachment = parser.parse(subType, attachmentRaw)) != null){
                        break;
                    }
                }
                if (attachment == null) {
                    return new CustomAttachmentImpl(attachmentRaw);
                } else {
                    return attachment;
                }
            } else {
                // A type with no registered parser, for example text, gets null here and falls
                // through to RawMessageAttachmentImpl.
                MessageAttachmentFactory2 parser = attachmentParsers.get(messageType.getValue());
                if (parser != null) {
                    return parser.createAttachment(messageType, attachmentRaw);
                }
            }
            return new RawMessageAttachmentImpl(attachmentRaw);
        } catch (Throwable e) {
            Logger.e("V2MessageAttachmentCreator", "parse attachment error, type=" + messageType + ", attachment=" + attachmentRaw, e);
            return null;
        }
    }

    public void addCustomParser(V2NIMMessageCustomAttachmentParser customParser) {
        // contains uses equals, so adding a parser that is already present leaves a single entry
        // in its original position.
        if (customParser != null && !customParsers.contains(customParser)) {
            customParsers.addFirst(customParser);
        }
    }

    public void removeCustomParser(V2NIMMessageCustomAttachmentParser customParser) {
        if (customParser == null) {
            return;
        }
        // Removes the first equal entry; a parser that was never added is ignored.
        customParsers.remove(customParser);
    }

    private void registerParser(int messageType, MessageAttachmentFactory2 parser) {
        attachmentParsers.put(messageType, parser);
    }

    private static class InstanceHolder {
        private static final MessageAttachmentFactory INSTANCE = new MessageAttachmentFactory();
    }
}
