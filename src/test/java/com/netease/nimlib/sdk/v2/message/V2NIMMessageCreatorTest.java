/*
 * Builds messages of each kind through V2NIMMessageCreator, using real files in a temporary
 * folder, then checks their fields and round-trips each attachment through getRaw and
 * V2NIMMessageAttachmentBuilder. setUp logs in as account me through AccountInfo, which forwarding
 * uses as the new sender, and tearDown clears that login. Further tests cover defaults for missing
 * arguments, forward copies and refusals, and a whole-message round trip through
 * V2NIMMessageConverter.
 */
package com.netease.nimlib.sdk.v2.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAudioAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCallAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCustomAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageImageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageLocationAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageVideoAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAIConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageCallDuration;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.v2.builder.V2NIMMessageAttachmentBuilder;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * 消息创建：各类消息由 V2NIMMessageCreator 创建，附件经 getRaw() 序列化、经附件工厂解析回来。
 */
@RunWith(RobolectricTestRunner.class)
public class V2NIMMessageCreatorTest {

    /**
     * Each test gets a new folder, removed by JUnit afterwards, to hold the files the attachments
     * point at.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void login() {
        // me is the current account: the forward test expects it as the sender, and the conversion
        // test uses it as the receiver.
        AccountInfo.setLoginInfo(new LoginInfo("me", "token"));
    }

    @After
    public void logout() {
        // Clears the process-wide login so the account does not carry over into other tests.
        AccountInfo.clear();
    }

    /**
     * Writes size zero bytes, so the attachment size read back equals the size given here, e.g.
     * 300 for pic.jpg.
     */
    private File file(String name, int size) throws Exception {
        File f = temp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /**
     * 附件经 getRaw() 转成文本，再按消息类型解析回来
     */
    private static V2NIMMessageAttachment reparse(V2NIMMessage message) {
        // The attachment class is chosen by message type, and the subtype is passed along with the
        // raw text.
        return V2NIMMessageAttachmentBuilder.builder(message.getMessageType(), message.getAttachment().getRaw())
                .subType(message.getSubType()).build();
    }

    @Test
    public void eachKindIsCreatedWithAnAttachmentThatParsesBack() throws Exception {
        V2NIMMessage text = V2NIMMessageCreator.createTextMessage("hello");
        assertEquals(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT, text.getMessageType());
        assertEquals("hello", text.getText());
        assertNull(text.getAttachment());
        // Each creation gets a fresh, non-empty client id, so two identical texts still differ by
        // id.
        assertFalse(text.getMessageClientId().isEmpty());
        assertTrue(text.getCreateTime() > 0);
        assertNotEquals(text.getMessageClientId(), V2NIMMessageCreator.createTextMessage("hello").getMessageClientId());

        File jpg = file("pic.jpg", 300);
        V2NIMMessage image = V2NIMMessageCreator.createImageMessage(jpg.getPath(), "shot", "scene_a", 640, 480);
        assertEquals(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE, image.getMessageType());
        V2NIMMessageImageAttachment imageBack = (V2NIMMessageImageAttachment) reparse(image);
        assertEquals(jpg.getPath(), imageBack.getPath());
        assertEquals("shot", imageBack.getName());
        assertEquals("scene_a", imageBack.getSceneName());
        assertEquals(300, imageBack.getSize());
        // The md5 is set when the message is created and survives the round trip; the not-null
        // check below keeps two nulls from passing this equality.
        assertEquals(((V2NIMMessageFileAttachment) image.getAttachment()).getMd5(), imageBack.getMd5());
        assertNotNull(imageBack.getMd5());
        assertEquals(640, imageBack.getWidth());
        assertEquals(480, imageBack.getHeight());

        File doc = file("report.pdf", 12);
        V2NIMMessage fileMessage = V2NIMMessageCreator.createFileMessage(doc.getPath(), "report.pdf", "scene_b");
        V2NIMMessageFileAttachment fileBack = (V2NIMMessageFileAttachment) reparse(fileMessage);
        assertEquals(V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE, fileMessage.getMessageType());
        assertEquals("report.pdf", fileBack.getName());
        assertEquals(12, fileBack.getSize());
        assertEquals("scene_b", fileBack.getSceneName());

        File aac = file("voice.aac", 20);
        V2NIMMessageAudioAttachment audioBack = (V2NIMMessageAudioAttachment)
                reparse(V2NIMMessageCreator.createAudioMessage(aac.getPath(), null, null, 3500));
        assertEquals(3500, audioBack.getDuration());
        assertEquals("voice.aac", audioBack.getName());

        File mp4 = file("clip.mp4", 40);
        V2NIMMessageVideoAttachment videoBack = (V2NIMMessageVideoAttachment)
                reparse(V2NIMMessageCreator.createVideoMessage(mp4.getPath(), "clip", null, 9000, 1280, 720));
        assertEquals(9000, videoBack.getDuration());
        assertEquals(1280, videoBack.getWidth());
        assertEquals(720, videoBack.getHeight());

        // 30.25 and 120.125 are exact binary fractions, so the zero-delta comparisons below hold
        // as long as the raw text keeps their digits.
        V2NIMMessage location = V2NIMMessageCreator.createLocationMessage(30.25, 120.125, "West Lake");
        V2NIMMessageLocationAttachment locationBack = (V2NIMMessageLocationAttachment) reparse(location);
        assertEquals(30.25, locationBack.getLatitude(), 0);
        assertEquals(120.125, locationBack.getLongitude(), 0);
        assertEquals("West Lake", locationBack.getAddress());

        V2NIMMessage custom = V2NIMMessageCreator.createCustomMessage("card", "{\"k\":1}");
        // For a custom message the first argument becomes the message text and the second is the
        // raw attachment, which comes back unchanged.
        assertEquals("card", custom.getText());
        V2NIMMessageAttachment customBack = reparse(custom);
        assertTrue(customBack instanceof V2NIMMessageCustomAttachment);
        assertEquals("{\"k\":1}", customBack.getRaw());

        // The last argument ext becomes the message text; type 2, channel room-9, status 1 and one
        // duration entry go into the attachment.
        V2NIMMessage call = V2NIMMessageCreator.createCallMessage(2, "room-9", 1,
                Collections.singletonList(new V2NIMMessageCallDuration("bob", 61)), "ext");
        V2NIMMessageCallAttachment callBack = (V2NIMMessageCallAttachment) reparse(call);
        assertEquals("ext", call.getText());
        assertEquals(2, callBack.getType());
        assertEquals("room-9", callBack.getChannelId());
        assertEquals(1, callBack.getStatus());
        assertEquals("bob", callBack.getDurations().get(0).getAccountId());
        assertEquals(61, callBack.getDurations().get(0).getDuration());

        V2NIMMessage tips = V2NIMMessageCreator.createTipsMessage("joined");
        assertEquals(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS, tips.getMessageType());
        assertEquals("joined", tips.getText());
    }

    /**
     * 未给场景的附件放在默认 IM 场景；未给的宽高不写（为 0）；非正数的子类型不记
     */
    @Test
    public void missingArgumentsFallBackToDefaults() throws Exception {
        File jpg = file("a.png", 5);
        // Empty name and scene strings count as missing: the name falls back to a.png and the
        // scene to the default IM scene.
        V2NIMMessageImageAttachment image = (V2NIMMessageImageAttachment)
                V2NIMMessageCreator.createImageMessage(jpg.getPath(), "", "", null, null).getAttachment();
        assertEquals(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName(), image.getSceneName());
        assertEquals("a.png", image.getName());
        assertEquals(0, image.getWidth());
        assertEquals(0, image.getHeight());

        V2NIMMessageCustomAttachment attach = (V2NIMMessageCustomAttachment)
                V2NIMMessageCreator.createCustomMessage(null, "{}").getAttachment();
        // Subtypes 0 and -3 both read back as 0, while 7 is kept.
        assertEquals(0, V2NIMMessageCreator.createCustomMessageWithAttachment(attach, 0).getSubType());
        assertEquals(0, V2NIMMessageCreator.createCustomMessageWithAttachment(attach, -3).getSubType());
        assertEquals(7, V2NIMMessageCreator.createCustomMessageWithAttachment(attach, 7).getSubType());
    }

    /**
     * 转发：新 id、发送者为当前账号、发送中；内容、扩展与附件照搬；系统类消息不能转发
     */
    @Test
    public void forwardCopiesContentUnderANewIdentity() throws Exception {
        File jpg = file("f.jpg", 8);
        // The original has sender alice, text and both extensions set, so each field can be told
        // apart in the forwarded message.
        MessageImpl original = (MessageImpl) V2NIMMessageCreator.createImageMessage(jpg.getPath(), "f", "s", 10, 20);
        original.setText("look");
        original.setSenderId("alice");
        original.setServerExtension("{\"s\":1}");
        original.setLocalExtension("local");

        MessageImpl forward = (MessageImpl) V2NIMMessageCreator.createForwardMessage(original);
        assertNotNull(forward);
        assertNotEquals(original.getMessageClientId(), forward.getMessageClientId());
        // The sender comes from the login in setUp, not from the original's alice.
        assertEquals("me", forward.getSenderId());
        assertEquals(MsgDirectionEnum.Out, forward.getDirect());
        assertEquals(MsgStatusEnum.sending, forward.getStatus());
        assertEquals("look", forward.getText());
        assertEquals("{\"s\":1}", forward.getServerExtension());
        assertEquals("local", forward.getLocalExtension());
        assertEquals(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE, forward.getMessageType());
        // Equal raw text shows that the image attachment came across with the same content.
        assertEquals(original.getAttachment().getRaw(), forward.getAttachment().getRaw());

        // A tips message cannot be forwarded; createForwardMessage returns null instead of
        // throwing.
        assertNull(V2NIMMessageCreator.createForwardMessage(V2NIMMessageCreator.createTipsMessage("t")));
        // A notification is set up through MessageImpl with only its type set, and forwarding it
        // also returns null.
        MessageImpl notification = new MessageImpl();
        notification.setMessageType(V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION);
        assertNull(V2NIMMessageCreator.createForwardMessage(notification));
    }

    /**
     * 整条消息的序列化：各字段按同一个键写入和读出
     */
    @Test
    public void messageSerializationRoundTripsSenderNickAndAiStream() throws Exception {
        MessageImpl message = (MessageImpl) V2NIMMessageCreator.createLocationMessage(1.5, 2.5, "here");
        message.setSenderId("alice");
        message.setReceiverId("me");
        message.setConversationType(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        message.setMsgFromNick("Alice");
        V2NIMMessageAIConfig ai = new V2NIMMessageAIConfig();
        ai.setAccountId("bot");
        ai.setAIStream(true);
        ai.setAIStreamStatus(V2NIMMessageAIStreamStatus.V2NIM_MESSAGE_AI_STREAM_STATUS_STREAMING);
        message.setAIConfig(ai);

        // The serialized output goes straight into deserialization, so every field asserted below
        // must be written and read under the same key.
        MessageImpl back = (MessageImpl) V2NIMMessageConverter.messageDeserialization(V2NIMMessageConverter.messageSerialization(message));
        assertNotNull(back);
        assertEquals(message.getMessageClientId(), back.getMessageClientId());
        // With sender alice, receiver me and logged-in account me, the P2P session id read back is
        // alice, the other party.
        assertEquals("alice", back.getSessionId());
        assertEquals("Alice", back.getMsgFromNick());
        assertEquals(V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION, back.getMessageType());
        assertEquals("here", ((V2NIMMessageLocationAttachment) back.getAttachment()).getAddress());
        // The AI config comes back with its account and its stream flag.
        assertEquals("bot", back.getAIConfig().getAccountId());
        assertTrue(back.getAIConfig().isAIStream());
    }
}
