/*
 * Checks how modify notifications for a stored P2P message are applied, both when one arrives on
 * its own and when a login-sync list carries it. setUp initialises the SDK config, logs in as
 * "me", opens both databases and registers an observer through TransactionFilter, and tearDown
 * undoes those steps. saveMessage seeds a stored message and notice builds the notification
 * Property. receive wraps that Property in a full packet with a header, hands it to
 * ResponseDispatcher and then idles the main looper before the assertions run. The observer
 * collects every modified message into one list that each test inspects.
 */
package com.netease.nimlib.biz.messagesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.ResponseDispatcher;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.transaction.TransactionFilter;
import com.netease.nimlib.v2.ConvTestSupport;
import com.netease.nimlib.v2.database.V2MainDatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息被修改的通知（在线的及登录同步下发的）：回包从数据包解出，修改写入本地消息库，改后的消息交给观察者；过时与已删除的通知不生效。
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyMsgNotifyHandlerTest {

    /**
     * 观察者登记用的接口，事件名为 "MsgServiceObserver/observeModifyMessage"
     */
    public interface MsgServiceObserver {
        /**
         * Its signature is only looked up by reflection in observe; the filter receives the method
         * and its arguments, and no implementation of this interface is involved.
         */
        void observeModifyMessage(Observer<List<IMMessageImpl>> observer, boolean register);
    }

    /**
     * Filled by the observer; the stale, deleted and unknown test expects it to stay empty through
     * all four of its notifications.
     */
    private final List<IMMessageImpl> modified = new ArrayList<>();
    private final Observer<List<IMMessageImpl>> observer = new Observer<List<IMMessageImpl>>() {
        @Override
        public void onEvent(List<IMMessageImpl> messages) {
            modified.addAll(messages);
        }
    };

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkConfig.init(context, "test_app", new SDKOptions(), true);
        AccountInfo.setLoginInfo(new LoginInfo("me", "token"));
        DatabaseManager.getInstance().open(context, "me");
        V2MainDatabaseManager.getInstance().open(context, "me");
        // Registration comes after both databases are open, and tearDown unregisters before
        // closing them.
        observe(true);
    }

    @After
    public void tearDown() throws Exception {
        observe(false);
        DatabaseManager.getInstance().close();
        V2MainDatabaseManager.getInstance().close();
        AccountInfo.clear();
    }

    private void observe(boolean register) throws Exception {
        // Builds a Responder shaped like a call to observeModifyMessage(observer, register), with
        // the method found by name and parameter types; passing it to isFiltered is what registers
        // or removes the observer.
        Responder registration = new Responder();
        registration.setMethod(MsgServiceObserver.class.getMethod("observeModifyMessage", Observer.class, boolean.class));
        registration.setArgs(new Object[]{observer, register});
        // The filter is bound to the main looper, the same looper that receive idles after each
        // dispatch.
        new TransactionFilter(new Handler(Looper.getMainLooper())).isFiltered(registration);
    }

    /**
     * Every seeded message shares server id 42, peer "peer" and time 1000, so only the uuid, the
     * content and the modify time differ between calls.
     */
    private static void saveMessage(String uuid, String text, long modifyTime) {
        IMMessageImpl message = new IMMessageImpl();
        message.setUuid(uuid);
        message.setServerId(42);
        message.setSessionId("peer");
        message.setSessionType(SessionTypeEnum.P2P);
        message.setFromAccount("peer");
        message.setDirect(MsgDirectionEnum.In);
        message.setMsgType(MsgTypeEnum.text.getValue());
        message.setContent(text);
        message.setTime(1000);
        message.setStatus(MsgStatusEnum.success);
        // Later notices are compared with this modify time: 200 over a stored 100 is applied,
        // while 200 or 300 over a stored 300 is not.
        message.setModifyTime(modifyTime);
        MsgDBHelper.insertOrUpdateMessage(message, false);
    }

    private static Property notice(String uuid, String text, long modifyTime) {
        // Every notice carries the same fixed fields apart from uuid, text and modify time, so the
        // tests differ only in those three values.
        Property property = new Property();
        property.put(0, SessionTypeEnum.P2P.getValue());
        property.put(11, uuid);
        property.put(9, text);
        property.put(41, 3);
        property.put(15, "{\"k\":1}");
        property.put(62, modifyTime);
        property.put(63, "peer");
        property.put(67, 0);
        return property;
    }

    private static void receive(String uuid, String text, long modifyTime) {
        // The body holds the single Property, and its byte size sets the packet length below.
        PacketWriter body = new PacketWriter().put(notice(uuid, text, modifyTime));
        // Service 30, command 39 is the same pair that SyncMsgListHandlerTest sends through
        // ConvTestSupport.receive.
        PacketHeader header = new PacketHeader((byte) 30, (byte) 39);
        header.setResCode(200);
        // The length covers the header plus the body, that is HEADER_LENGTH plus the size of the
        // serialized Property.
        header.setPacketLength(Packet.HEADER_LENGTH + body.size());
        // The header and body are written into one buffer and read back, so the header goes
        // through the same serialize-and-parse path a received packet takes.
        PacketWriter wire = new PacketWriter();
        wire.putHeader(header);
        wire.putBuffer(body.getBuffer());
        PacketReader reader = new PacketReader(wire.getBuffer());
        BaseResponse.RawResponse raw = new BaseResponse.RawResponse();
        raw.header = new PacketHeader();
        // readInto consumes the header bytes, so the same reader handed on as raw.body starts at
        // the Property.
        reader.readInto(raw.header);
        raw.body = reader;
        ResponseDispatcher.getInstance().dispatch(raw, false);
        // Runs whatever the dispatch queued on the main looper, so the stored row and the observer
        // list are final when receive returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void modifyNotifyIsStoredAndHandedToTheObservers() {
        saveMessage("m1", "before", 100);
        // The notice's modify time of 200 is newer than the stored 100, so its text, extension and
        // modifier are applied.
        receive("m1", "after", 200);

        IMMessageImpl stored = MsgDBHelper.queryMessageByUuid("m1");
        assertEquals("after", stored.getContent());
        assertEquals(3, stored.getSubtype());
        assertEquals("{\"k\":1}", stored.getRemoteExtensionStr());
        assertEquals(200, stored.getModifyTime());
        assertEquals("peer", stored.getModifyAccountId());
        // Exactly one modified message reached the observer, and it carries the new content.
        assertEquals(1, modified.size());
        assertEquals("m1", modified.get(0).getUuid());
        assertEquals("after", modified.get(0).getContent());
    }

    @Test
    public void staleDeletedAndUnknownMessagesAreLeftAlone() {
        saveMessage("m2", "newer", 300);
        // An older notice (200 < 300) and an equal one (300) both leave the content as "newer", so
        // only a strictly newer time is applied.
        receive("m2", "stale", 200);
        receive("m2", "same time", 300);
        assertEquals("newer", MsgDBHelper.queryMessageByUuid("m2").getContent());

        saveMessage("m3", "kept", 100);
        IMMessageImpl deleted = MsgDBHelper.queryMessageByUuid("m3");
        deleted.setDeleted(true);
        // The message is marked deleted and saved again, this time with the true flag, before a
        // newer notice for it arrives.
        MsgDBHelper.insertOrUpdateMessage(deleted, true);
        receive("m3", "revived", 200);
        // A newer notice neither revives nor overwrites a deleted message.
        assertEquals("kept", MsgDBHelper.queryMessageByUuid("m3").getContent());

        // A notice for a uuid with no stored row does not create one.
        receive("unknown", "built", 200);
        assertTrue(MsgDBHelper.queryMessageByUuid("unknown") == null);
        // None of the four ignored notices reached the observer.
        assertTrue(modified.isEmpty());
    }

    @Test
    public void loginSyncModifyListIsStoredAndItsTimeTagsKept() {
        saveMessage("m4", "before", 100);
        // Login-sync command 27 carries a count of 1, one notice and then the long 500, which
        // becomes the P2P and team modify time tag.
        ConvTestSupport.receive(4, 27, 200, new PacketWriter().putInt(1).put(notice("m4", "after", 200)).putLong(500));
        // Command 28 with a count of 0 still stores its trailing long 600 as the super-team modify
        // time tag.
        ConvTestSupport.receive(4, 28, 200, new PacketWriter().putInt(0).putLong(600));

        assertEquals("after", MsgDBHelper.queryMessageByUuid("m4").getContent());
        assertEquals(500, LoginDataCache.getSyncTimeTags().getP2pTeamModifyMessageTimeTag());
        assertEquals(600, LoginDataCache.getSyncTimeTags().getSuperTeamModifyMessageTimeTag());
    }
}
