/*
 * Exercises the local message store on Robolectric's plain SQLite. setUp sets SDK config and a
 * login for account "me", then opens both the legacy DatabaseManager and V2MainDatabaseManager.
 * tearDown closes both and clears the static sending-state cache and the account, so no state
 * carries into the next test. The tests cover writing, updating and reading messages through
 * V2MessageDatabaseHelper, and how the cache overlays the stored status. They also cover the main
 * schema, how Table versions upgrade a file, and restoring a deleted main database from its .bak
 * copy.
 */
package com.netease.nimlib.v2.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.core.Database;
import com.netease.nimlib.database.core.DatabaseCallback;
import com.netease.nimlib.database.core.SqlDatabase;
import com.netease.nimlib.database.core.Table;
import com.netease.nimlib.database.plain.PlainDatabaseAdapter;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 本地消息库：经 V2 数据库帮助类存、改、查消息（Robolectric 的 SQLite，明文库），以及发送状态缓存。
 */
@RunWith(RobolectricTestRunner.class)
public class V2MessageDatabaseTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Config and the login are set before either database opens, and both opens use the same
        // account "me" that the test messages name as sender.
        SdkConfig.init(context, "test_app", new SDKOptions(), true);
        AccountInfo.setLoginInfo(new LoginInfo("me", "token"));
        assertTrue(DatabaseManager.getInstance().open(context, "me"));
        assertTrue(V2MainDatabaseManager.getInstance().open(context, "me"));
    }

    @After
    public void tearDown() {
        // Both managers are process-wide singletons, so leaving either open would hand the next
        // test this test's files.
        DatabaseManager.getInstance().close();
        V2MainDatabaseManager.getInstance().close();
        // The cache is static, so states put by one test would otherwise change getSendingState in
        // the next.
        MessageSendingStateCache.clearAll();
        AccountInfo.clear();
    }

    private static MessageImpl textMessage(String clientId, String text, long time) {
        MessageImpl message = new MessageImpl();
        message.setClientId(clientId);
        message.setMessageType(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT);
        message.setText(text);
        message.setSenderId("me");
        message.setReceiverId("peer");
        message.setSessionId("peer");
        message.setConversationType(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        message.setCreateTime(time);
        message.setStatus(MsgStatusEnum.fail);
        return message;
    }

    @Test
    public void messageIsSavedUpdatedAndQueriedBack() {
        MessageImpl message = textMessage("c1", "hello", 1000);
        // The first save inserts a row and writes the new row id back onto the message.
        assertTrue(V2MessageDatabaseHelper.saveMessage(message, false));
        assertTrue("the row id is kept on the message", message.getMessageId() > 0);

        message.setText("hello again");
        // With true, the edit reaches the same row: the query below finds one row holding the new
        // text.
        assertTrue(V2MessageDatabaseHelper.saveMessage(message, true));
        V2MessageDatabaseHelper.updateMessageStatus("c1", MsgStatusEnum.success);

        List<MessageImpl> found = V2MessageDatabaseHelper.queryMessagesByConversationAndClientIds(
                V2NIMConversationIdUtil.conversationId("peer", V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P),
                Collections.singletonList("c1"));
        assertEquals(1, found.size());
        MessageImpl stored = found.get(0);
        assertEquals("hello again", stored.getText());
        assertEquals(MsgStatusEnum.success, stored.getStatus());
        // The sending state is derived from the stored status: success reads as SUCCEEDED.
        assertEquals(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED, stored.getSendingState());
        assertEquals(1000, stored.getCreateTime());
        assertEquals("me", stored.getSenderId());
        assertEquals(message.getConversationId(), stored.getConversationId());
        // The legacy helper resolves the client id to the same row id, so both helpers read one
        // table.
        assertEquals(message.getMessageId(), MsgDBHelper.queryMessageIdByUuid("c1"));
    }

    @Test
    public void sendingStateComesFromTheCacheUntilTheMessageSucceeded() {
        MessageImpl message = textMessage("c2", "x", 2000);
        V2MessageDatabaseHelper.saveMessage(message, false);
        MessageImpl stored = V2MessageDatabaseHelper.queryMessagesByClientIds(Collections.singletonList("c2")).get(0);
        assertEquals(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED, stored.getSendingState());

        MessageSendingStateCache.putState("c2", V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING);
        // The cache is read on each getSendingState call, so a state put after the query still
        // changes the already loaded object.
        assertEquals(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING, stored.getSendingState());

        stored.setStatus(MsgStatusEnum.success);
        assertEquals(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED, stored.getSendingState());

        MessageSendingStateCache.removeState("c2");
        stored.setStatus(MsgStatusEnum.fail);
        assertEquals(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED, stored.getSendingState());
    }

    @Test
    public void batchInsertUpdatesExistingRowsAndQueriesOnlyTheConversation() {
        MessageImpl first = textMessage("c3", "one", 3000);
        // first is saved before its text changes, so it counts as an existing row; other is new
        // and sits in conversation "someone".
        V2MessageDatabaseHelper.saveMessage(first, false);
        first.setText("one*");
        MessageImpl other = textMessage("c4", "two", 3001);
        other.setSessionId("someone");
        other.setReceiverId("someone");
        assertTrue(V2MessageDatabaseHelper.insertOrUpdateMessages(
                Collections.<com.netease.nimlib.sdk.v2.message.V2NIMMessage>singletonList(other),
                Collections.<com.netease.nimlib.sdk.v2.message.V2NIMMessage>singletonList(first)));
        // With both lists null there is nothing to write, and the call reports false.
        assertFalse("nothing to write", V2MessageDatabaseHelper.insertOrUpdateMessages(null, null));

        List<MessageImpl> inPeer = V2MessageDatabaseHelper.queryMessagesByConversationAndClientIds(
                first.getConversationId(), java.util.Arrays.asList("c3", "c4"));
        assertEquals(1, inPeer.size());
        assertEquals("one*", inPeer.get(0).getText());
        assertEquals(2, V2MessageDatabaseHelper.queryMessagesByClientIds(java.util.Arrays.asList("c3", "c4")).size());
    }

    @Test
    public void mainDatabaseHasTheConversationTableAtTheSchemaVersion() {
        SqlDatabase main = V2MainDatabaseManager.getInstance().getOpenedDatabase();
        Cursor cursor = main.rawQuery("PRAGMA table_info(conversation)");
        boolean hasLastReadTime = false;
        try {
            while (cursor.moveToNext()) {
                hasLastReadTime |= "last_read_time".equals(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        assertTrue(hasLastReadTime);
        // The file's user version must equal the schema version, or the next open would try to
        // migrate again.
        assertEquals(ConversationSchema.getVersion(), main.getSQLiteDatabase().getVersion());
    }

    @Test
    public void upgradeRunsTheNewerVersionsAndCreatesLaterTables() {
        // Slot 0 gets the old version, or -1 if onCreate runs, and slot 1 gets the new version.
        final int[] upgraded = new int[2];
        // Table t exists from version 1; version 2 adds column b by upgrade instead of recreating
        // the table.
        Table conversation = new Table("t").addVersion(new Table.Version(1) {
            @Override
            public String[] getCreateSql() {
                return new String[]{"CREATE TABLE t (a INTEGER)"};
            }

            @Override
            public String[] getUpgradeSql(Table.Version migration) {
                return null;
            }
        }).addVersion(new Table.Version(2) {
            @Override
            public String[] getCreateSql() {
                return new String[]{"CREATE TABLE t (a INTEGER, b INTEGER)"};
            }

            @Override
            public String[] getUpgradeSql(Table.Version migration) {
                // The argument is the version being upgraded from, here 1.
                assertEquals(1, migration.getVersion());
                return new String[]{"ALTER TABLE t ADD b INTEGER"};
            }
        });
        Table later = new Table("u").addVersion(new Table.Version(2) {
            @Override
            public String[] getCreateSql() {
                return new String[]{"CREATE TABLE u (c INTEGER)"};
            }

            @Override
            public String[] getUpgradeSql(Table.Version migration) {
                return null;
            }
        });
        SqlDatabase v1 = new SqlDatabase(new PlainDatabaseAdapter(), "me");
        // The file is created at version 1 holding only table t and one row, then closed so the
        // next open finds an older version.
        v1.open(context, "upgrade_test.db", null, new Table[]{conversation}, 1);
        v1.execSQL("INSERT INTO t (a) VALUES (?)", new Object[]{7});
        v1.close();

        SqlDatabase v2 = new SqlDatabase(new PlainDatabaseAdapter(), "me");
        v2.setCallback(new DatabaseCallback() {
            @Override
            public void onCreate(Database database, int version) {
                upgraded[0] = -1;
            }

            @Override
            public void onUpgrade(Database database, int oldVersion, int newVersion) {
                upgraded[0] = oldVersion;
                upgraded[1] = newVersion;
            }
        });
        // Reopening the same file at version 2 runs the upgrade. The row survives with b null
        // because b came from ALTER TABLE.
        v2.open(context, "upgrade_test.db", null, new Table[]{conversation, later}, 2);
        Cursor cursor = v2.rawQuery("SELECT a, b FROM t");
        try {
            assertTrue(cursor.moveToNext());
            assertEquals(7, cursor.getInt(0));
            assertTrue(cursor.isNull(1));
        } finally {
            cursor.close();
        }
        v2.execSQL("INSERT INTO u (c) VALUES (?)", new Object[]{1});
        // onUpgrade ran with 1 and 2. Had only onCreate run, slot 0 would hold -1.
        assertEquals(1, upgraded[0]);
        assertEquals(2, upgraded[1]);
        v2.close();
    }

    @Test
    public void aMissingMainDatabaseIsRestoredFromItsBackup() throws Exception {
        // Writes one row so the restored file can be told apart from a freshly created empty one.
        V2MainDatabaseManager.getInstance().getOpenedDatabase().execSQL(
                "INSERT INTO conversation (conversation_id, type) VALUES (?, ?)", new Object[]{"me|1|peer", 1});
        V2MainDatabaseManager.getInstance().close();
        File file = new File(com.netease.nimlib.database.path.DatabasePath.getDatabasePath(context,
                V2MainDatabase.getDatabasePath("me", false)));
        File backup = new File(file.getPath() + ".bak");
        // Files.copy throws if the .bak already exists, so a leftover backup fails the test here.
        java.nio.file.Files.copy(file.toPath(), backup.toPath());
        assertTrue(file.delete());

        // The main file is gone, so open must rebuild it from the .bak for the row to be found.
        assertTrue(V2MainDatabaseManager.getInstance().open(context, "me"));
        Cursor cursor = V2MainDatabaseManager.getInstance().getOpenedDatabase().rawQuery("SELECT conversation_id FROM conversation");
        try {
            assertTrue(cursor.moveToNext());
            assertEquals("me|1|peer", cursor.getString(0));
        } finally {
            cursor.close();
        }
    }
}
