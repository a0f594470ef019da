/*
 * Exercises the QChat local caches through the public message service and the cache DB helpers, on
 * a runtime started by QChatTestSupport. setUp starts the runtime, opens the cache database for
 * the test account and empties the message cache before each test, so counts start from zero;
 * tearDown stops the runtime. Packets built by message() are pushed through the handler into the
 * per-channel message cache. A failed outgoing message is saved to the local table and must come
 * back merged with the server's reply in time order. The support helpers idleUntil, awaitSent,
 * reply and Result.await carry every asynchronous step.
 */
package com.netease.nimlib.qchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.cache.QChatLocalMessageCache;
import com.netease.nimlib.qchat.cache.QChatLocalMessageCacheDBHelper;
import com.netease.nimlib.qchat.cache.QChatMessageCacheImpl;
import com.netease.nimlib.qchat.cache.QChatMessageDBHelper;
import com.netease.nimlib.qchat.db.QChatDatabaseManager;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.protocol.request.QChatGetMessageHistoryRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageCache;
import com.netease.nimlib.sdk.qchat.param.QChatDownloadAttachmentParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * 圈组本地缓存（任务 1）：输入框文本存入、读出、删除；收到的消息按频道存入消息缓存库并读出；
 * 发送失败的消息存入本地消息表，查询历史消息（含本地）时与服务端的消息合并读出。
 */
@RunWith(RobolectricTestRunner.class)
public class QChatCacheTest {

    private QChatMessageService service;

    @Before
    public void setUp() {
        // The runtime has to be started before the cache database can be opened. The isOpen
        // assertion stops the test early if opening failed, instead of letting it fail later
        // inside a query.
        QChatTestSupport.start();
        QChatAuthManager.openCacheDatabase(QChatTestSupport.ME);
        assertTrue(QChatDatabaseManager.getInstance().isOpen());
        // Rows left by an earlier test would inflate the per-channel counts checked below, so the
        // message table is emptied first.
        QChatMessageDBHelper.clearMessages();
        service = NIMClient.getService(QChatMessageService.class);
    }

    @After
    public void tearDown() {
        QChatTestSupport.stop();
    }

    /**
     * Builds a pushed or replied message as a Property. Each argument goes under its own numeric
     * tag, the sender is always alice and the type is always text. The tests later find messages
     * by uuid and channel.
     */
    static Property message(long serverId, long channelId, String uuid, long msgIdServer, long time, String text) {
        Property p = new Property();
        p.put(1, serverId);
        p.put(2, channelId);
        p.put(3, "alice");
        p.put(7, time);
        p.put(9, MsgTypeEnum.text.getValue());
        p.put(10, text);
        p.put(13, uuid);
        p.put(14, msgIdServer);
        return p;
    }

    @Test
    public void textCacheIsSavedReadReplacedAndDeleted() {
        assertTrue(service.insertOrReplaceTextCache(1, 2, "draft"));
        assertEquals("draft", service.getTextCache(1, 2));
        // A second insert for the same server and channel replaces the first text instead of
        // adding a row, so the read returns only "draft 2".
        assertTrue(service.insertOrReplaceTextCache(1, 2, "draft 2"));
        assertEquals("draft 2", service.getTextCache(1, 2));
        // 其他频道不受影响
        assertNull(service.getTextCache(1, 3));

        // 检查参数：服务器 ID 须为正，文本不能为空
        assertFalse(service.insertOrReplaceTextCache(0, 2, "x"));
        // A null text is refused as well, and the earlier "draft 2" stays stored until the delete
        // below.
        assertFalse(service.insertOrReplaceTextCache(1, 2, null));

        // After a successful delete the read gives null, the same answer as for a channel that
        // never had a draft.
        assertTrue(service.deleteTextCache(1, 2));
        assertNull(service.getTextCache(1, 2));
    }

    @Test
    public void anAttachmentAlreadyDownloadedIsAnsweredAsDownloaded() throws IOException {
        ImageAttachment image = new ImageAttachment();
        image.setUrl("http://127.0.0.1:1/a.png");
        image.setMd5("a1b2");
        image.setExtension("png");
        // The file is made at whatever path getPathForSave returns, so the service finds it there.
        // The exists-or-create check also accepts a file left by an earlier run.
        File file = new File(image.getPathForSave());
        file.getParentFile().mkdirs();
        assertTrue(file.exists() || file.createNewFile());
        QChatMessageImpl message = new QChatMessageImpl(10, 20, MsgTypeEnum.image);
        message.setAttachment(image);
        // The message is marked transferred up front; together with the file on disk, this is the
        // case the service answers without downloading.
        message.setAttachStatus(AttachStatusEnum.transferred);

        // 文件已在本地且已标为下载完成：不再下载，回复成功
        QChatTestSupport.Result<Void> result = new QChatTestSupport.Result<>();
        service.downloadAttachment(new QChatDownloadAttachmentParam(message, false)).setCallback(result);
        // await blocks until the callback fires and returns the result code; 200 is the success
        // the service reports.
        assertEquals(200, result.await());
        assertEquals(AttachStatusEnum.transferred, message.getAttachStatus());
    }

    @Test
    public void receivedMessagesAreStoredPerChannelAndReadBack() {
        // 服务器推送的新消息（24/11）经处理器存入消息缓存库
        QChatTestSupport.push(24, 11, new PacketWriter().put(message(10, 20, "u1", 1001, 1000, "one")));
        QChatTestSupport.push(24, 11, new PacketWriter().put(message(10, 20, "u2", 1002, 2000, "two")));
        QChatTestSupport.push(24, 11, new PacketWriter().put(message(10, 21, "u3", 1003, 3000, "other channel")));

        // The handler stores pushed messages asynchronously, so the test polls for up to 20000 ms.
        // It waits for both channels, so the reads below do not race the third store.
        assertTrue(QChatTestSupport.idleUntil(() -> QChatMessageDBHelper.queryMessages(10, 20).size() == 2
                && QChatMessageDBHelper.queryMessages(10, 21).size() == 1, 20000));

        // The uuid lookup returns the stored row for "u2", whose content and channel must match
        // what was pushed.
        QChatMessageCacheImpl stored = QChatMessageDBHelper.queryMessage("u2");
        assertEquals("two", stored.getMessage().getContent());
        assertEquals(20, stored.getMessage().getQChatChannelId());

        // 经服务接口读出同一频道的缓存
        List<QChatMessageCache> caches = service.getMessageCacheBlock(10, 20);
        assertEquals(2, caches.size());
        for (QChatMessageCache cache : caches) {
            assertEquals(20, cache.getMessage().getQChatChannelId());
        }

        service.clearMessageCache();
        // Clearing also completes asynchronously, so emptiness is polled instead of asserted at
        // once.
        assertTrue(QChatTestSupport.idleUntil(() -> QChatMessageDBHelper.queryMessages(10, 20).isEmpty(), 20000));
    }

    @Test
    public void failedMessagesAreKeptLocallyAndMergedIntoHistory() {
        QChatMessageImpl failed = new QChatMessageImpl(10, 20, MsgTypeEnum.text);
        failed.setContent("not sent");
        // The time 1500 places this message between the two server messages (2000 and 1000) that
        // the history reply returns below.
        failed.setTime(1500);
        failed.setStatus(MsgStatusEnum.fail);
        QChatLocalMessageCache.saveLocalMessage(failed);

        QChatGetMessageHistoryParam query = new QChatGetMessageHistoryParam(10, 20);
        // rawQuery reads only the local table, so exactly this one failed message is expected,
        // with its uuid, content and fail status kept.
        List<QChatMessage> local = QChatLocalMessageCacheDBHelper.rawQuery(query);
        assertEquals(1, local.size());
        assertEquals(failed.getUuid(), local.get(0).getUuid());
        assertEquals("not sent", local.get(0).getContent());
        assertEquals(MsgStatusEnum.fail, local.get(0).getStatus());

        // 查询历史消息（含本地）：服务端的两条与本地一条按时间降序合并
        QChatGetMessageHistoryParam param = new QChatGetMessageHistoryParam(10, 20);
        param.setIncludeLocalMessages(true);
        QChatTestSupport.Result<QChatGetMessageHistoryResult> result = new QChatTestSupport.Result<>();
        service.getMessageHistory(param).setCallback(result);
        // awaitSent must come before reply: it waits for the history request the service actually
        // sent, and the reply is matched to that request. The reply carries two server messages,
        // with times 2000 and 1000.
        QChatGetMessageHistoryRequest request = QChatTestSupport.awaitSent(QChatGetMessageHistoryRequest.class);
        QChatTestSupport.reply(request, 200, new PacketWriter().put(Arrays.asList(
                message(10, 20, "r2", 2002, 2000, "newer"),
                message(10, 20, "r1", 2001, 1000, "older"))));
        assertEquals(200, result.await());
        List<QChatMessage> merged = result.value.getMessages();
        // The merge sorts by time, newest first: r2 at 2000, the local message at 1500, then r1 at
        // 1000. So there are three messages, with the local one in the middle.
        assertEquals(3, merged.size());
        assertEquals("r2", merged.get(0).getUuid());
        assertEquals(failed.getUuid(), merged.get(1).getUuid());
        assertEquals("r1", merged.get(2).getUuid());

        // Deleting the local message empties the local table again for the same query.
        QChatLocalMessageCache.deleteLocalMessage(failed);
        assertTrue(QChatLocalMessageCacheDBHelper.rawQuery(query).isEmpty());
    }
}
