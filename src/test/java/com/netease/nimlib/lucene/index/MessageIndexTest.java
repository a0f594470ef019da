/*
 * Exercises LuceneIndex against five messages that setUp saves in the message database: two P2P
 * messages with bob and three team messages in t1, one of them an image. setUp turns the stored
 * messages into index records with IndexRecordHelper.queryRecords and syncs them into an index
 * directory under the app files dir. It then checks that the index version equals the last message
 * id. Each test queries this shared fixture, and tearDown deletes the index contents and closes it
 * before closing the databases.
 */
package com.netease.nimlib.lucene.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.search.helper.IndexRecordHelper;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.v2.ConvTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 消息索引：消息库中的消息转为索引记录写入 App 目录下的 Lucene 索引，再按关键字（整词、前缀、中文逐字短语）、
 * 会话、时间范围检索出来。
 */
@RunWith(RobolectricTestRunner.class)
public class MessageIndexTest {

    /**
     * Built in setUp and emptied in tearDown, so every test starts from the same five indexed
     * messages.
     */
    private LuceneIndex index;

    @Before
    public void setUp() {
        Context context = ConvTestSupport.init(false);
        ConvTestSupport.openDatabases(context);
        List<IMMessageImpl> messages = new ArrayList<>();
        messages.add(message("m1", SessionTypeEnum.P2P, "bob", "Hello world", 1000));
        messages.add(message("m2", SessionTypeEnum.P2P, "bob", "我们的群聊很热闹", 2000));
        messages.add(message("m3", SessionTypeEnum.Team, "t1", "hello team", 3000));
        messages.add(message("m4", SessionTypeEnum.Team, "t1", "helicopter 聊群", 4000));
        IMMessageImpl image = message("m5", SessionTypeEnum.Team, "t1", "hello image", 5000);
        // The type is switched to image after construction, and the tests expect this message
        // never to come back from a keyword query.
        image.setMsgType(MsgTypeEnum.image.getValue());
        messages.add(image);
        MsgDBHelper.saveMessages(messages);

        // Index records are read from 0 up to the message id of the image, the last message saved.
        List<NIMIndexRecord> records = IndexRecordHelper.queryRecords(0, image.getMessageId(), ConvTestSupport.ME);
        index = new LuceneIndex(context, new File(context.getFilesDir(), "lucene_test").getPath(), ConvTestSupport.ME);
        // The sequence id passed here becomes the index version for message records, which the
        // next line checks.
        assertTrue(index.syncToSeqId(image.getMessageId(), records));
        assertEquals(image.getMessageId(), index.getVersion(IndexRecordHelper.TYPE_MESSAGE));
    }

    @After
    public void tearDown() {
        index.deleteAll();
        index.close();
        ConvTestSupport.closeDatabases();
    }

    /**
     * Every message is sent by ME and is text unless the caller changes it afterwards.
     */
    private static IMMessageImpl message(String uuid, SessionTypeEnum type, String sessionId, String text, long time) {
        IMMessageImpl message = new IMMessageImpl();
        message.setUuid(uuid);
        message.setSessionType(type);
        message.setSessionId(sessionId);
        message.setFromAccount(ConvTestSupport.ME);
        message.setMsgType(MsgTypeEnum.text.getValue());
        message.setContent(text);
        message.setTime(time);
        return message;
    }

    private static List<String> contents(List<NIMIndexRecord> records) {
        List<String> list = new ArrayList<>();
        for (NIMIndexRecord record : records) {
            list.add(record.content);
        }
        return list;
    }

    @Test
    public void messagesAreFoundByWordPrefixAndChinesePhrase() {
        String team = IndexRecordHelper.buildSessionId(SessionTypeEnum.Team, "t1");
        // As a whole word, 'hello' in t1 matches only 'hello team'. 'hello image' is the image and
        // is not indexed, and 'helicopter' is a different word.
        assertEquals("newest first; the image is not indexed", Arrays.asList("hello team"), contents(index.querySession(65536L, "hello", team, -1)));
        // A prefix also matches helicopter. Results come newest first, so the 4000 message appears
        // before the 3000 one.
        assertEquals(Arrays.asList("helicopter 聊群", "hello team"), contents(index.querySession(65536L, "hel", team, -1)));
        String p2p = IndexRecordHelper.buildSessionId(SessionTypeEnum.P2P, "bob");
        assertEquals(Arrays.asList("我们的群聊很热闹"), contents(index.querySession(65536L, "群聊", p2p, -1)));
        // In m2 the characters 聊 and 群 appear only in the other order, so the phrase finds nothing
        // in the P2P session, although m4 in t1 contains it.
        assertEquals("the characters must be adjacent and in order", 0, index.querySession(65536L, "聊群", p2p, -1).size());
        // The two-word upper-case keyword still counts m1 as one match, so matching ignores case.
        assertEquals(1, index.countSessionMatches(65536L, "HELLO world", p2p));
    }

    /**
     * 全部会话的检索按会话分组：每个会话取最新的命中，记录带该会话的命中数；按页检索与续页按时间从新到旧
     */
    @Test
    public void hitsAreGroupedByConversationAndPaged() {
        // t1 has two 'hel' hits, at 4000 and 3000, and bob has one, at 1000. That gives two
        // groups, newest first, each carrying its newest hit and its hit count.
        List<NIMIndexRecord> groups = index.queryAll(65536L, "hel", 10);
        assertEquals(2, groups.size());
        assertEquals("helicopter 聊群", groups.get(0).content);
        assertEquals(2, groups.get(0).count);
        assertEquals("Hello world", groups.get(1).content);
        assertEquals(1, groups.get(1).count);

        String team = IndexRecordHelper.buildSessionId(SessionTypeEnum.Team, "t1");
        // Asking for page 2 with one item per page returns the older of the two team hits.
        assertEquals(Collections.singletonList("hello team"), contents(index.querySessionPage(65536L, "hel", team, 2, 1)));
        NIMIndexRecord first = index.querySessionPage(65536L, "hel", team, 1, 1).get(0);
        // The next-page query continues after the record from page 1 and reaches the same older
        // hit.
        assertEquals(Collections.singletonList("hello team"), contents(index.querySessionNextPage(65536L, "hel", team, first, 1)));
        // Two hits at one per page make two pages.
        assertEquals(2, index.countSessionPages(65536L, "hel", team, 1));
        // 没有命中的关键字，第 2 页是空的
        assertTrue(index.querySessionPage(65536L, "nomatch", team, 2, 1).isEmpty());
    }

    /**
     * V2 的检索：时间范围（上界在前）内的命中按会话分组；删除会话的一段时间后不再命中
     */
    @Test
    public void v2SearchKeepsToTheTimeRange() {
        // Only the keyword list and a limit of 10 are set here; the time bounds are passed to
        // querySessionMessages instead.
        V2NIMMessageSearchExParams params = V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder.builder()
                .withKeywordList(Collections.singletonList("hel")).withLimit(10).build();
        // The window from 5000 down to 0 holds all three text 'hel' hits, at 1000, 3000 and 4000,
        // in two conversations. The team, with its newest hit, comes first.
        LuceneIndex.SearchResult all = index.querySessionMessages(params, -1, 5000, 0);
        assertEquals(3, all.getTotal());
        assertEquals(2, all.getGroups().size());
        assertEquals(V2NIMConversationIdUtil.conversationId("t1", V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM),
                all.getGroups().get(0).getConversationId());
        assertEquals(2, all.getGroups().get(0).getHitCount());

        // With 3500 as the upper bound and 500 as the lower, the 4000 hit drops out, leaving 1000
        // and 3000.
        LuceneIndex.SearchResult window = index.querySessionMessages(params, -1, 3500, 500);
        assertEquals(2, window.getTotal());

        String team = IndexRecordHelper.buildSessionId(SessionTypeEnum.Team, "t1");
        // Deleting t1 between 3500 and 4500 removes only the 4000 message, so the 3000 hit is
        // left.
        assertTrue(index.deleteByTypeIdAndTime(65536L, team, 3500, 4500));
        assertEquals(1, index.countSessionMatches(65536L, "hel", team));
    }
}
