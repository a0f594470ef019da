/*
 * Static helpers for storing and receiving messages. Extension maps, account lists and the config,
 * pushoption and antispamoption columns are encoded as JSON, with flags written as 1/0. Each
 * decoder uses a key's presence to tell whether an option was stored. On receive, buildKeys
 * collects the client ids already seen in the LRU cache or already stored, toBatch drops those and
 * any filtered messages, markProcessed records the packets, and onSaved hands the new messages to
 * observers. Recent-contact helpers delegate to SessionHelper and MsgDBHelper, and buildUrl makes
 * thumbnail links.
 */
package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.transaction.TaskDispatcher;
import com.netease.nimlib.util.LruCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.converter.ReceiptMessage;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息扩展字段的编解码：扩展 Map、帐号列表、消息库中的配置列（config / pushoption / antispamoption），
 * 以及由消息更新最近联系人。
 */
public class ExtensionCodec {

    private static final String TAG = "ExtensionCodec";

    /**
     * volatile, so a filter set on one thread is seen by the receive thread.
     */
    private static volatile IMMessageFilter messageFilter;

    /**
     * 扩展 Map 转 JSON 字符串；null 或空 Map 为 null
     */
    public static String encode(Map<String, Object> map) {
        // A null or empty map gives null rather than "{}".
        if (map == null || map.isEmpty()) {
            return null;
        }
        return new JSONObject(map).toString();
    }

    /**
     * 同 {@link #encode(Map)}
     */
    public static String toJsonString(Map<String, Object> map) {
        return encode(map);
    }

    /**
     * 帐号列表转 JSON 数组字符串
     */
    public static String encodeList(List<String> list) {
        // Only null maps to null here; an empty list is still encoded.
        return list == null ? null : JsonUtils.toJsonArray(list).toString();
    }

    public static String encodeAccountList(List<String> list) {
        return encodeList(list);
    }

    public static List<String> decodeList(String json) {
        return JsonUtils.toStringList(json);
    }

    /**
     * 系统通知的附件解析为对象（见 SystemMessageDBHelper.parseAttachments）
     */
    public static void parseAttachments(java.util.Collection<com.netease.nimlib.sdk.msg.model.SystemMessage> messages) {
        SystemMessageDBHelper.parseAttachments(messages);
    }

    /**
     * 协议中的会话 id：P2P 为 "p2p|帐号"，群为 "team|群id"，超大群为 "super_team|群id"
     */
    public static String buildSessionId(SessionTypeEnum sessionType, String id) {
        // Any type other than Team or SUPER_TEAM, null included, becomes "p2p|", e.g. (Team,
        // "123") gives "team|123".
        if (sessionType == SessionTypeEnum.Team) {
            return "team|" + id;
        } else if (sessionType == SessionTypeEnum.SUPER_TEAM) {
            return "super_team|" + id;
        }
        return "p2p|" + id;
    }

    /* ---------------- 消息库中的配置列 ---------------- */

    static final class Config {
        /**
         * Stays null when the column had no "history" key.
         */
        CustomMessageConfig config;
        String env;
        /**
         * Defaults to true, so an empty or unparsable column still means the session is updated.
         */
        boolean sessionUpdate = true;
    }

    /**
     * Decoded antispamoption column. option is set only when the "enable" key is present; cheating
     * and extension are read on their own.
     */
    static final class AntiSpam {
        NIMAntiSpamOption option;
        String cheating;
        String extension;
    }

    /**
     * config 列：{"history":1,"roaming":1,"selfSync":1,"persist":1,"unread":1,"push":1,"pushNick":1,
     * "route":1,"env":"..","sessionUpdate":1}
     */
    public static String encodeConfig(CustomMessageConfig config, String routeEnvironment, boolean sessionUpdate) {
        JSONObject json = new JSONObject();
        try {
            // With a null config no flag keys are written. decodeConfig uses "history" to decide
            // whether a config existed, so that key must be written whenever the config is
            // non-null.
            if (config != null) {
                json.put("history", config.enableHistory ? 1 : 0);
                json.put("roaming", config.enableRoaming ? 1 : 0);
                json.put("selfSync", config.enableSelfSync ? 1 : 0);
                json.put("persist", config.enablePersist ? 1 : 0);
                json.put("unread", config.enableUnreadCount ? 1 : 0);
                json.put("push", config.enablePush ? 1 : 0);
                json.put("pushNick", config.enablePushNick ? 1 : 0);
                json.put("route", config.enableRoute ? 1 : 0);
            }
            // putOpt skips a null env, and decodeConfig then reads the missing key back as null.
            json.putOpt("env", routeEnvironment);
            json.put("sessionUpdate", sessionUpdate ? 1 : 0);
        } catch (JSONException e) {
            Logger.e(TAG, "encodeConfig error", e);
        }
        return json.toString();
    }

    static Config decodeConfig(String text) {
        Config result = new Config();
        JSONObject json = JsonUtils.parseObject(text);
        if (json == null) {
            return result;
        }
        if (json.has("history")) {
            CustomMessageConfig config = new CustomMessageConfig();
            // Missing flags default to 1, i.e. enabled: {"history":0} gives history false and all
            // others true.
            config.enableHistory = json.optInt("history", 1) == 1;
            config.enableRoaming = json.optInt("roaming", 1) == 1;
            config.enableSelfSync = json.optInt("selfSync", 1) == 1;
            config.enablePersist = json.optInt("persist", 1) == 1;
            config.enableUnreadCount = json.optInt("unread", 1) == 1;
            config.enablePush = json.optInt("push", 1) == 1;
            config.enablePushNick = json.optInt("pushNick", 1) == 1;
            config.enableRoute = json.optInt("route", 1) == 1;
            result.config = config;
        }
        result.env = json.optString("env", null);
        result.sessionUpdate = json.optInt("sessionUpdate", 1) == 1;
        return result;
    }

    /**
     * pushoption 列：{"force":1,"content":"..","list":["a","b"]}，list 缺省表示全员
     */
    public static String encodePushOption(MemberPushOption option) {
        // A null option gives a null column. decodePushOption returns null for a null or
        // unparsable column.
        if (option == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("force", option.isForcePush() ? 1 : 0);
            json.putOpt("content", option.getForcePushContent());
            if (option.getForcePushList() != null) {
                json.put("list", JsonUtils.toJsonArray(option.getForcePushList()));
            }
        } catch (JSONException e) {
            Logger.e(TAG, "encodePushOption error", e);
        }
        return json.toString();
    }

    static MemberPushOption decodePushOption(String text) {
        JSONObject json = JsonUtils.parseObject(text);
        if (json == null) {
            return null;
        }
        MemberPushOption option = new MemberPushOption();
        // force defaults to false when absent, unlike the config flags, which default to enabled.
        option.setForcePush(json.optInt("force") == 1);
        option.setForcePushContent(json.optString("content", null));
        JSONArray list = json.optJSONArray("list");
        // The list is set only when the key holds an array.
        if (list != null) {
            option.setForcePushList(JsonUtils.toStringList(list.toString()));
        }
        return option;
    }

    /**
     * antispamoption 列：{"enable":1,"content":"..","configId":"..","cheating":"..","ext":".."}
     */
    public static String encodeAntiSpamOption(NIMAntiSpamOption option, String antiCheating, String antiSpamExtension) {
        JSONObject json = new JSONObject();
        try {
            // A null option writes no "enable" key, so decoding gives a null option; cheating and
            // ext are still written.
            if (option != null) {
                json.put("enable", option.enable ? 1 : 0);
                json.putOpt("content", option.content);
                json.putOpt("configId", option.antiSpamConfigId);
            }
            json.putOpt("cheating", antiCheating);
            json.putOpt("ext", antiSpamExtension);
        } catch (JSONException e) {
            Logger.e(TAG, "encodeAntiSpamOption error", e);
        }
        return json.toString();
    }

    static AntiSpam decodeAntiSpamOption(String text) {
        AntiSpam result = new AntiSpam();
        JSONObject json = JsonUtils.parseObject(text);
        if (json == null) {
            return result;
        }
        // Without "enable" the option stays null even if cheating or ext are present.
        if (json.has("enable")) {
            NIMAntiSpamOption option = new NIMAntiSpamOption();
            option.enable = json.optInt("enable") == 1;
            option.content = json.optString("content", null);
            option.antiSpamConfigId = json.optString("configId", null);
            result.option = option;
        }
        result.cheating = json.optString("cheating", null);
        result.extension = json.optString("ext", null);
        return result;
    }

    /* ---------------- 最近联系人 ---------------- */

    /**
     * 以这条消息作为会话的最近消息更新最近联系人并返回它
     */
    public static RecentContactRequest toRecentContactRequest(IMMessageImpl message) {
        // Same delegation as updateRecentContact: SessionHelper saves the message as the session's
        // recent one and returns the request.
        return SessionHelper.saveRecentMessage(message, false);
    }

    public static RecentContactRequest toRecentContactRequest(V2NIMMessage message) {
        // null and other V2NIMMessage types return null, since instanceof is false for them.
        if (!(message instanceof MessageImpl)) {
            return null;
        }
        return toRecentContactRequest(MessageConverter.toIMMessage((MessageImpl) message));
    }

    /**
     * 写回最近联系人（如未读数变化后）
     */
    public static void saveRecentContact(RecentContactRequest recent) {
        MsgDBHelper.saveRecentContact(recent);
    }

    /**
     * 消息被修改后，若它是会话的最近消息，刷新最近联系人中的内容
     */
    public static RecentContactRequest updateRecentContact(IMMessageImpl message) {
        return SessionHelper.saveRecentMessage(message, false);
    }

    /**
     * 清空会话消息之后，按库中现存的最近一条消息重建最近联系人，未读数清零
     */
    public static RecentContactRequest buildRecentContact(String targetId, SessionTypeEnum sessionType, RecentContactRequest recent) {
        // sessionType.getValue() requires a non-null session type.
        IMMessageImpl latest = MsgDBHelper.queryLatestSessionUpdateMessage(targetId, sessionType.getValue());
        SessionHelper.fillRecentMessage(recent, latest);
        // The passed-in request is changed in place, saved and returned, so the caller's object
        // reflects the reset unread count and new flag.
        recent.setUnreadCount(0);
        recent.setNew(false);
        MsgDBHelper.saveRecentContact(recent);
        return recent;
    }

    /**
     * 本地删除消息：标记为已删除；若删掉的是会话的最近消息，最近联系人改为现存的最近一条
     *
     * @param remote 是否由服务器的删除通知触发
     */
    public static void removeMessages(List<ReceiptMessage> messages, boolean remote) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        List<String> uuids = new ArrayList<>();
        for (ReceiptMessage message : messages) {
            uuids.add(message.getMessageClientId());
        }
        // All client ids are marked deleted before the recent-contact checks, so each rebuild
        // below queries the database after the deletion is recorded.
        MsgDBHelper.markDeleted(uuids);
        for (ReceiptMessage message : messages) {
            RecentContactRequest recent = MsgDBHelper.queryRecentContact(message.getSessionId(), message.getConversationTypeV1());
            // Only a contact whose recent message id equals this deleted message's client id is
            // rebuilt; other contacts stay as they are.
            if (recent != null && TextUtils.equals(recent.getRecentMessageId(), message.getMessageClientId())) {
                buildRecentContact(recent.getContactId(), recent.getSessionType(), recent);
            }
        }
        // remote is used only in this log line.
        Logger.d(TAG, "removeMessages size=" + uuids.size() + ", remote=" + remote);
    }

    /* ---------------- 收消息过滤 ---------------- */

    /**
     * 设置收消息过滤器，null 清除
     */
    public static void setMessageFilter(IMMessageFilter filter) {
        messageFilter = filter;
    }

    /**
     * 被过滤器判定忽略的消息不入库
     */
    static boolean shouldIgnore(IMMessageImpl message) {
        IMMessageFilter filter = messageFilter;
        // The volatile field is read once into a local, so the null check and the call see the
        // same filter; a null message returns false without calling it.
        return filter != null && message != null && filter.shouldIgnore(message);
    }

    /* ---------------- 收到的一批消息 ---------------- */

    /**
     * 一批收到的消息中要存的与新到的：savedMessages 要写入本地，updatedMessages 是本地之前没有的（要通知）
     */
    public static final class Result {
        /**
         * toBatch adds every kept message to both lists, so they hold the same elements in the
         * same order.
         */
        public final ArrayList<IMMessageImpl> savedMessages = new ArrayList<>();
        public final ArrayList<IMMessageImpl> updatedMessages = new ArrayList<>();

        public boolean hasSavedMessages() {
            return !savedMessages.isEmpty();
        }

        public boolean hasUpdatedMessages() {
            return !updatedMessages.isEmpty();
        }
    }

    /**
     * 最近处理过的消息客户端 id，重复推送的同一条消息不再处理
     */
    private static final LruCache<String> processed = new LruCache<>(1000);

    /**
     * 这批消息中已处理过或本地已有的客户端 id
     */
    public static Set<String> buildKeys(List<IMMessageImpl> messages) {
        List<String> uuids = new ArrayList<>();
        Set<String> keys = new HashSet<>();
        // The lock covers only the cache check, not the database query below.
        synchronized (processed) {
            for (IMMessageImpl message : messages) {
                uuids.add(message.getUuid());
                if (processed.contains(message.getUuid())) {
                    keys.add(message.getUuid());
                }
            }
        }
        // While the database is closed, only cache hits are returned.
        if (MsgDBHelperUtils.isDBOpen()) {
            keys.addAll(MsgDBHelper.queryExistClientIdsByClientIds(uuids));
        }
        return keys;
    }

    /**
     * 去掉已有的与被过滤器忽略的消息
     */
    public static Result toBatch(List<IMMessageImpl> messages, Set<String> existingKeys) {
        Result result = new Result();
        for (IMMessageImpl message : messages) {
            // For a batch of three where one uuid is in the keys and one is filtered out, a single
            // message is kept in both lists.
            if (existingKeys.contains(message.getUuid()) || shouldIgnore(message)) {
                continue;
            }
            result.savedMessages.add(message);
            result.updatedMessages.add(message);
        }
        return result;
    }

    /**
     * 记下这些消息包已处理
     */
    public static void markProcessed(List<Property> packets) {
        synchronized (processed) {
            for (Property packet : packets) {
                // Null packets, and packets whose tag 11 string is null, are skipped.
                if (packet != null && packet.getString(11) != null) {
                    processed.put(packet.getString(11));
                }
            }
        }
    }

    /**
     * 通知消息由附件 JSON 解析出通知附件（群成员变化等），供群通知的处理读取；已有附件的不再解析
     */
    public static void applyExtension(IMMessageImpl message) {
        // Only notification messages that have no attachment yet are parsed; all other messages
        // are left unchanged.
        if (message.getMsgType() == com.netease.nimlib.sdk.msg.constant.MsgTypeEnum.notification && message.getAttachment() == null) {
            message.setAttachment(com.netease.nimlib.sdk.msg.attachment.NotificationAttachment.parse(message.getAttachStr(false)));
        }
    }

    /**
     * 新收到的消息交给收消息的观察者与 V2 消息监听
     */
    public static void onSaved(List<IMMessageImpl> messages) {
        if (messages != null && !messages.isEmpty()) {
            // A copy is dispatched, so later changes to the caller's list do not reach the
            // observers; null or empty input dispatches nothing.
            TaskDispatcher.dispatch("MsgServiceObserver/observeReceiveMessage", new ArrayList<>(messages));
            DataSyncNotifier.notifyReceiveMessages(messages);
        }
    }

    // ---- 附件下载链接 ----

    /**
     * 未配置缩略图边长（{@link com.netease.nimlib.sdk.SDKOptions#thumbnailSize}）时的默认边长
     */
    private static final int DEFAULT_THUMB_SIZE = 350;

    /**
     * 附件缩略图的下载链接：视频取封面，图片及其他附件加缩略参数；边长为 SDKOptions.thumbnailSize，未配置时为 350
     */
    public static String buildUrl(com.netease.nimlib.sdk.msg.attachment.FileAttachment attachment, String url) {
        int size = com.netease.nimlib.SdkConfig.getConfig().thumbnailSize;
        // A zero or negative configured size becomes 350. Width and height are always equal, e.g.
        // 350x350.
        if (size <= 0) {
            size = DEFAULT_THUMB_SIZE;
        }
        // Video attachments get a cover link; all other attachments, images included, get the
        // internal thumbnail link.
        if (attachment instanceof com.netease.nimlib.sdk.msg.attachment.VideoAttachment) {
            return com.netease.nimlib.net.http.util.NosUrlBuilder.buildVideoCoverUrl(url, size, size);
        }
        return com.netease.nimlib.net.http.util.NosUrlBuilder.buildThumbUrl(url, com.netease.nimlib.net.http.util.NosUrlType.Internal, size, size);
    }

    /**
     * 下载该链接前是否要先申请下载 token：安全场景（nim_security）的链接
     */
    public static boolean isTokenRequired(String url) {
        // The text may appear anywhere in the URL; null gives false.
        return url != null && url.contains("nim_security");
    }
}
