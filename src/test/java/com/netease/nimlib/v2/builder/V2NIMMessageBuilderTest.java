/*
 * Checks how V2NIMMessageBuilder maps raw fields onto a MessageImpl and how
 * V2NIMMessageAttachmentBuilder turns attachment text into a typed, raw or custom attachment. Each
 * test runs logged in as "me", and the direction checks compare the sender with that account. The
 * build helper fills the fields every message needs: a fixed client id, the text type and a P2P
 * conversation. Each case therefore sets only the fields it checks. The parser test changes the
 * shared MessageAttachmentFactory singleton and restores it in finally.
 */
package com.netease.nimlib.v2.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCustomAttachmentParser;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCustomAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageImageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.v2.message.MessageAttachmentFactory;
import com.netease.nimlib.v2.message.attachment.CustomAttachmentImpl;
import com.netease.nimlib.v2.message.attachment.RawMessageAttachmentImpl;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 由原始字段构造消息（V2NIMMessageBuilder）与由附件文本构造附件（V2NIMMessageAttachmentBuilder）的规则
 */
@RunWith(RobolectricTestRunner.class)
public class V2NIMMessageBuilderTest {

    @Before
    public void login() {
        // Set before each test and cleared after it, since a message's direction depends on the
        // current account.
        AccountInfo.setLoginInfo(new LoginInfo("me", "token"));
    }

    @After
    public void logout() {
        AccountInfo.clear();
    }

    private static MessageImpl build(V2NIMMessageBuilder builder) {
        // The conversation id "me|1|bob" is passed as is; the session id checked below comes from
        // receiverId.
        return (MessageImpl) builder.messageClientId("c1").messageType(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT)
                .conversationType(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P).conversationId("me|1|bob").build();
    }

    @Test
    public void directionAndLegacyStatusesComeFromTheRawFields() {
        MessageImpl sent = build(V2NIMMessageBuilder.builder().senderId("me").receiverId("bob").messageServerId("123")
                .attachmentUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING)
                .messageStatus(200, false));
        // A sender equal to the logged-in account gives direction Out. The session id is the
        // receiver, and a numeric server id is kept.
        assertEquals(MsgDirectionEnum.Out, sent.getDirect());
        assertEquals("bob", sent.getSessionId());
        assertEquals("123", sent.getMessageServerId());
        // An uploading state maps to transferring, and code 200 with no sending state gives
        // success.
        assertEquals(AttachStatusEnum.transferring, sent.getAttachStatus());
        assertEquals(MsgStatusEnum.success, sent.getStatus());

        MessageImpl received = build(V2NIMMessageBuilder.builder().senderId("bob").messageServerId("not-a-number")
                .attachmentUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED)
                .messageStatus(414, true));
        // Sender bob is not the current account, so the direction is In. A server id that is not a
        // number becomes the empty string, and a failed upload maps to fail.
        assertEquals(MsgDirectionEnum.In, received.getDirect());
        assertEquals("", received.getMessageServerId());
        assertEquals(AttachStatusEnum.fail, received.getAttachStatus());
        // 错误码非成功即发送失败
        assertEquals(MsgStatusEnum.fail, received.getStatus());

        // 明确的发送状态优先于错误码；未给上传状态时附件状态为默认
        MessageImpl sending = build(V2NIMMessageBuilder.builder().senderId("me").messageStatus(414, false)
                .sendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING));
        assertEquals(MsgStatusEnum.sending, sending.getStatus());
        assertEquals(AttachStatusEnum.def, sending.getAttachStatus());
        MessageImpl failed = build(V2NIMMessageBuilder.builder().senderId("me").messageStatus(200, false)
                .sendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED)
                .attachmentUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED));
        // Code 200 alone would mean success, but the failed sending state wins; a succeeded upload
        // maps to transferred.
        assertEquals(MsgStatusEnum.fail, failed.getStatus());
        assertEquals(AttachStatusEnum.transferred, failed.getAttachStatus());
    }

    @Test
    public void attachmentTextThatCannotBeParsedIsKeptAsItIs() {
        V2NIMMessageType image = V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE;
        // 无场景名时取默认场景
        V2NIMMessageImageAttachment parsed = (V2NIMMessageImageAttachment) V2NIMMessageAttachmentBuilder
                .builder(image, "{\"url\":\"http://127.0.0.1/a.jpg\",\"size\":9,\"w\":3,\"h\":4}").build();
        // The JSON names no scene, so the default IM scene is filled in, while url and size are
        // read from the text.
        assertEquals(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName(), parsed.getSceneName());
        assertEquals("http://127.0.0.1/a.jpg", parsed.getUrl());
        assertEquals(9, parsed.getSize());

        // 不是 JSON、字段类型不对：原文保留为原始附件
        for (String raw : new String[]{"not json", "{\"size\":\"big\"}", "{\"lat\":\"north\"}"}) {
            // The string with a text "lat" is built as a location and the other two as images, so
            // each case has a field of the wrong kind or no JSON at all.
            V2NIMMessageType type = raw.contains("lat") ? V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION : image;
            V2NIMMessageAttachment attachment = V2NIMMessageAttachmentBuilder.builder(type, raw).build();
            assertTrue(raw, attachment instanceof RawMessageAttachmentImpl);
            // The raw attachment returns the input text unchanged.
            assertEquals(raw, attachment.getRaw());
        }
        // 没有类型时同样保留原文；空文本没有附件
        assertTrue(V2NIMMessageAttachmentBuilder.builder(null, "{}").build() instanceof RawMessageAttachmentImpl);
        assertNull(V2NIMMessageAttachmentBuilder.builder(image, "").build());
        // Written out in full because the SDK's public builder shares its simple name with the
        // builder in this package; built from text only, it keeps that text as its raw value.
        assertEquals("x", com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachmentBuilder.builder("x").build().getRaw());
    }

    @Test
    public void customAttachmentsGoToTheLatestParserThatAcceptsThem() {
        V2NIMMessageType custom = V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM;
        // 没有解析器认领时是通用自定义附件
        V2NIMMessageAttachment plain = V2NIMMessageAttachmentBuilder.builder(custom, "{\"a\":1}").build();
        assertTrue(plain instanceof CustomAttachmentImpl);

        // Two distinct instances, so assertSame can tell which parser produced the result.
        final CustomAttachmentImpl fromFirst = new CustomAttachmentImpl("first");
        final CustomAttachmentImpl fromSecond = new CustomAttachmentImpl("second");
        V2NIMMessageCustomAttachmentParser first = new V2NIMMessageCustomAttachmentParser() {
            @Override
            public V2NIMMessageCustomAttachment parse(int subType, String attach) {
                return fromFirst;
            }
        };
        V2NIMMessageCustomAttachmentParser second = new V2NIMMessageCustomAttachmentParser() {
            @Override
            public V2NIMMessageCustomAttachment parse(int subType, String attach) {
                // 只认领子类型 2
                return subType == 2 ? fromSecond : null;
            }
        };
        MessageAttachmentFactory factory = MessageAttachmentFactory.getInstance();
        factory.addCustomParser(first);
        factory.addCustomParser(second);
        try {
            // The parser added last is asked first. For subtype 2 the second parser claims the
            // text; for subtype 1 it returns null and the first parser's result is used.
            assertSame(fromSecond, V2NIMMessageAttachmentBuilder.builder(custom, "{}").subType(2).build());
            assertSame(fromFirst, V2NIMMessageAttachmentBuilder.builder(custom, "{}").subType(1).build());
        } finally {
            // Removed in finally, so a failed assertion does not leave parsers in the shared
            // factory for later tests.
            factory.removeCustomParser(first);
            factory.removeCustomParser(second);
        }
        // With both parsers gone, subtype 2 is back to the generic custom attachment.
        assertTrue(V2NIMMessageAttachmentBuilder.builder(custom, "{}").subType(2).build() instanceof CustomAttachmentImpl);
    }
}
