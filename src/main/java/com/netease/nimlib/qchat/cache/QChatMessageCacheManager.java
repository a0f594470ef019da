/*
 * Keeps a per-channel cache of recent QChat messages in memory, backed by database rows through
 * QChatMessageDBHelper, and bounds it to MAX_CHANNEL channels of about MAX_MESSAGE_PER_CHANNEL
 * newest messages each. Incoming messages, edits and quick comments enter through the public on*
 * methods, which post work to one handler thread. The handler-side methods and getMessages are
 * synchronized on the singleton, so a read waits for a batch in progress. Each cached entry also
 * carries the properties of the message it replies to and of its thread root; missedUuids records
 * referenced ids not yet seen, so those entries can be filled in when the messages arrive, and
 * channelsLastTime ranks channels for eviction.
 */
package com.netease.nimlib.qchat.cache;

import com.netease.nimlib.push.packet.property.Property;
import android.os.Handler;
import android.util.Pair;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.thread.handler.HandlerFactory;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.qchat.db.QChatDatabaseManager;
import com.netease.nimlib.sdk.qchat.model.QChatMessageCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton: all cache state lives in the one instance returned by getInstance.
 */
public class QChatMessageCacheManager {

    private static final String TAG = "QChatMessageCacheManager";

    /**
     * 缓存的最大频道数
     */
    private static final int MAX_CHANNEL = 100;

    /**
     * 每个频道缓存的最大消息数
     */
    private static final int MAX_MESSAGE_PER_CHANNEL = 20;

    /**
     * Holder idiom: JVM class initialization builds the instance once, when getInstance first
     * touches this class.
     */
    private static class SingletonHolder {
        private static final QChatMessageCacheManager instance =
                new QChatMessageCacheManager();
    }

    public static QChatMessageCacheManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Reads the enable switch once from SdkConfig options, so later option changes do not affect
     * this instance. The handler is created only when enabled; every public entry checks enabled
     * before touching it. initCache may fail here if the database is not open yet, and the public
     * methods retry it.
     */
    private QChatMessageCacheManager() {
        enabled = SdkConfig.getOptions().enabledQChatMessageCache;
        Logger.d(TAG, String.format("init QChatMessageCacheManager, enable: %s, MAX_CHANNEL=%s MAX_MESSAGE_PER_CHANNEL=%s",
                enabled, MAX_CHANNEL, MAX_MESSAGE_PER_CHANNEL));

        messageCaches = new ConcurrentHashMap<String, List<QChatMessageCacheImpl>>();
        if (this.enabled) {
            handler = HandlerFactory.getInstance().newHandler("QChatMessageCache");
        }
        this.initCache(this.enabled);
    }

    /**
     * 实例初始化是否完成
     */
    private boolean initialized = false;

    /**
     * 消息缓存功能是否开启
     */
    private final boolean enabled;

    /**
     * 异步处理用handler，未开启时，不会被初始化
     */
    private Handler handler;

    /**
     * 消息缓存的map
     */
    private final Map<String, List<QChatMessageCacheImpl>> messageCaches;

    /**
     * 频道最后访问时间，用于实现LRU的机制
     */
    private Map<String, Long> channelsLastTime;

    /**
     * 缺失消息
     */
    private Set<String> missedUuids;

    /**
     * Lazy setup that returns whether the manager is usable. When disabled it is usable with no
     * state loaded. When enabled but the database is closed it returns false, leaving
     * channelsLastTime and missedUuids unset, so callers must stop; the next call retries.
     * Otherwise it loads the channel times and the union of missing reply and thread uuids from
     * the database.
     */
    private boolean initCache(boolean enabled) {
        if (this.initialized) {
            return true;
        }

        if (!enabled) {
            this.initialized = true;
            return this.initialized;
        } else if (!QChatDatabaseManager.getInstance().isOpen()) {
            Logger.d(TAG, "init QChatMessageCacheManager failed, database not opened");
            this.initialized = false;
            return this.initialized;
        }

        channelsLastTime = QChatMessageDBHelper.queryChannelsLastTime();
        Set<String> quoteMissed = QChatMessageDBHelper.queryMissedReplyUuid();
        Set<String> threadMissed = QChatMessageDBHelper.queryMissedThreadUuid();
        // Capacity is sized for the combined count at the default 0.75 load factor: 6 plus 3 ids
        // give 9 * 4 / 3 + 1 = 13, so adding both sets needs no rehash.
        missedUuids = new HashSet<String>((quoteMissed.size() + threadMissed.size()) * 4 / 3 + 1);
        missedUuids.addAll(quoteMissed);
        missedUuids.addAll(threadMissed);

        this.initialized = true;
        Logger.d(TAG, "init QChatMessageCacheManager success");
        return this.initialized;
    }

    /**
     * Key format shared by messageCaches, channelsLastTime and parseSessionKey: serverId 12 and
     * channelId 34 give "12_34".
     */
    static String buildSessionKey(long serverId, long channelId) {
        return serverId + "_" + channelId;
    }

    /**
     * Inverse of buildSessionKey: "12_34" yields (12, 34). Returns null for an empty key, fewer
     * than two parts or non-numeric parts, and ignores any parts after the second.
     */
    static Pair<Long, Long> parseSessionKey(String sessionKey) {
        if (NimUtils.isEmpty((CharSequence) sessionKey)) {
            return null;
        }

        String[] numberStrList = sessionKey.split("_");
        if (numberStrList.length < 2) {
            return null;
        }

        long serverId;
        long channelId;
        try {
            serverId = Long.parseLong(numberStrList[0]);
            channelId = Long.parseLong(numberStrList[1]);
        } catch(Throwable e) {
            Logger.e(TAG, "invalid session key", e);
            return null;
        }
        return new Pair<Long, Long>(serverId, channelId);
    }

    /**
     * Queues handleUpdatedMessage on the handler thread; any exception inside the task is logged
     * rather than thrown out of the posted runnable.
     */
    public void onMessageUpdated(Property message) {
        // initCache(true) retries setup on every call until the database is open; until then
        // updates are dropped, not queued for later.
        if (!this.enabled || !initCache(true)) {
            return;
        }

        // 更新缓存只在单线程中进行，并与 getMessages 同步于本实例
        handler.post(() -> {
            try {
                Logger.d(TAG, "post on message update");
                handleUpdatedMessage(message);
            } catch (Throwable e) {
                Logger.e(TAG, "handleUpdatedMessageInternally error", e);
            }
        });
    }

    /**
     * Wraps the single message in a list so it follows the same batch path as onMessagesComing.
     */
    public void onMessageComing(Property message) {
        if (!this.enabled || !initCache(true)) {
            return;
        }

        // 更新缓存只在单线程中进行，并与 getMessages 同步于本实例
        handler.post(() -> {
            try {
                Logger.d(TAG, "post on message come");
                handleComingMessages(CollectionUtils.toList(message));
            } catch (Throwable e) {
                Logger.e(TAG, "handleComingMessagesInternally error", e);
            }
        });
    }

    /**
     * Queues the whole batch as one task, so its messages are grouped, trimmed and stored together
     * under one lock.
     */
    public void onMessagesComing(List<Property> messages) {
        if (!this.enabled || !initCache(true)) {
            return;
        }

        // 更新缓存只在单线程中进行，并与 getMessages 同步于本实例
        handler.post(() -> {
            try {
                Logger.d(TAG, "post on messages come");
                handleComingMessages(messages);
            } catch (Throwable e) {
                Logger.e(TAG, "handleComingMessagesInternally error", e);
            }
        });
    }

    /**
     * Quick comments only change messages already cached, matched by a time value; see
     * updateComment.
     */
    public void onQuickCommentsComing(List<Property> quickComments) {
        if (!this.enabled || !initCache(true)) {
            return;
        }

        // 更新缓存只在单线程中进行，并与 getMessages 同步于本实例
        handler.post(() -> {
            try {
                Logger.d(TAG, "post on quick comments come");
                handleQuickComments(quickComments);
            } catch (Throwable e) {
                Logger.e(TAG, "handleQuickCommentsInternally error", e);
            }
        });
    }

    /**
     * Clearing runs asynchronously, so a getMessages call made right after may still return old
     * messages until the posted task runs.
     */
    public void clearMessages() {
        if (!this.enabled || !initCache(true)) {
            return;
        }

        // 更新缓存只在单线程中进行，并与 getMessages 同步于本实例
        handler.post(() -> {
            try {
                Logger.d(TAG, "post clear messages");
                clearAll();
            } catch (Throwable e) {
                Logger.e(TAG, "clearMessagesInternally error", e);
            }
        });
    }

    /**
     * Runs on the caller's thread and is synchronized with the handler-side methods. Returns null
     * when disabled or when initialization still fails; otherwise returns the channel's entries in
     * cache order, loading them from the database on first access.
     */
    public synchronized List<QChatMessageCache> getMessages(long serverId, long channelId) {
        if (!this.enabled) {
            return null;
        }
        if (!initCache(true)) {
            return null;
        }
        return CollectionUtils.collect(
                loadCache(serverId, channelId),
                true,
                cache -> cache);
    }

    // 以下部分的操作默认在单线程中操作，并与 getMessages 同步于本实例

    private synchronized void handleComingMessages(List<Property> messages) {
        // 获取含有引用消息的新消息
        List<Property> referMessages = new ArrayList<Property>();
        // Takes out null messages and messages of a refer type (1 or 2). Refer-type messages are
        // set aside, never stored as channel messages, and only used below to refill references.
        CollectionUtils.removeIf(messages, message -> {
            if (message == null) {
                return true;
            }
            boolean isReply = isReferType(
                    message.getInteger(16));
            if (isReply) {
                referMessages.add(message);
            }
            return isReply;
        });

        // 按sessionId分割新消息，方便移除缓存数据
        Map<String, ArrayList<Property>> channels =
                groupByChannel(messages);

        // 划分需要存储新消息的频道和需要删除的频道
        Pair<Set<String>, Set<String>> partitioned = partitionChannels(channels);

        // 存储本地新收到的消息
        for (String id : partitioned.first) {
            // Only channels that partitionChannels places in its first set are stored; each of
            // those keys comes from channels, so channels.get never misses here.
            handleChannelMessages(channels.get(id));
        }

        // 回填引用消息，回填引用消息前不去除不在本地保存的消息
        for (Property message : referMessages) {
            // Done after storing, so entries saved from this batch that point at a refer-type
            // message also receive its property, and before deleteChannels removes evicted
            // channels.
            updateReferences(message);
        }

        // 移除最后访问时间超过阈值的历史消息
        deleteChannels(partitioned.second);
    }

    /**
     * Branches on whether the uuid already has a database row and whether the update carries a
     * refer type. For an unknown uuid, a refer-type update only refreshes the entries that point
     * at it, and any other update goes through the normal incoming path. For a known uuid, a
     * refer-type update removes the stored message from its channel; otherwise its property is
     * replaced in place. Both known cases then push the new property into the entries referencing
     * it.
     */
    private synchronized void handleUpdatedMessage(Property property) {
        if (property == null) {
            return;
        }

        String uuid = property.getString(13);
        long serverId = property.getLong(1);
        long channelId = property.getLong(2);
        int messageType = property.getInteger(16);

        int existCount = QChatMessageDBHelper.queryUuidAmount(uuid);
        if (existCount <= 0) {
            if (isReferType(messageType)) {
                updateReferences(property);
            } else {
                handleComingMessages(
                        CollectionUtils.toList(property));
            }
            return;
        }

        if (isReferType(messageType)) {
            removeMessages(
                    serverId,
                    channelId,
                    CollectionUtils.toList(uuid));
        } else { // update message and refer
            updateMessageAndRefer(
                    serverId,
                    channelId,
                    uuid,
                    property,
                    null,
                    null);
        }

        updateReferences(property);
    }

    /**
     * Groups comments by session key and applies them one at a time; a group whose key cannot be
     * parsed or whose list is empty is logged and skipped.
     */
    private synchronized void handleQuickComments(List<Property> quickComments) {
        if (CollectionUtils.isEmpty(quickComments)) {
            return;
        }

        // 按频道ID将消息分类
        Map<String, ArrayList<Property>> channels = CollectionUtils.groupBy(
                quickComments,
                true,
                comment -> {
                    if (comment == null) {
                        return null;
                    }
                    long serverId = comment.getLong(1);
                    long channelId = comment.getLong(2);
                    // Invalid ids are only logged; the comment is still grouped under the key
                    // built from them.
                    if (serverId <= 0 || channelId <= 0) {
                        Logger.e(TAG, String.format(
                                "received qchat message property with invalid server id: %s or channel id: %s",
                                serverId, channelId));
                    }
                    return buildSessionKey(serverId, channelId);
                });

        for (Map.Entry<String, ArrayList<Property>> entry : channels.entrySet()) {
            // 获取频道ID相关信息
            String sessionKey = entry.getKey();
            Pair<Long, Long> sessionIds = parseSessionKey(sessionKey);
            if (sessionIds == null) {
                Logger.e(TAG, String.format("invalid sessionKey %s in handling quick comments", sessionKey));
            } else {
                long serverId = sessionIds.first;
                long channelId = sessionIds.second;
                if (CollectionUtils.isEmpty(entry.getValue())) {
                    Logger.e(TAG, String.format("invalid sessionKey %s in handling quick comments", sessionKey));
                } else {
                    // 一次更新一个频道的快评
                    for (Property comment : entry.getValue()) {
                        // Field 3 holds the target time that updateComment matches against field
                        // 14 of cached messages.
                        long targetTime = comment.getLong(3);
                        updateComment(serverId, channelId, targetTime, comment);
                    }
                }
            }
        }
    }

    /**
     * Splits a batch into lists keyed by session key and sorts each list newest first by field 7.
     * partitionChannels relies on that order when it reads element 0 as the newest message of a
     * channel.
     */
    private Map<String, ArrayList<Property>> groupByChannel(List<Property> messages) {
        // 按频道ID将消息分类
        Map<String, ArrayList<Property>> channels = CollectionUtils.groupBy(
                messages,
                true,
                message -> {
                    if (message == null) {
                        return null;
                    }
                    long serverId = message.getLong(1);
                    long channelId = message.getLong(2);
                    if (serverId <= 0 || channelId <= 0) {
                        Logger.e(TAG, String.format(
                                "received qchat message property with invalid server id: %s or channel id: %s",
                                serverId, channelId));
                    }
                    return buildSessionKey(serverId, channelId);
                });

        // 每个频道的消息按时间由新到旧排序
        for (Map.Entry<String, ArrayList<Property>> entry : channels.entrySet()) {
            CollectionUtils.sort(
                    entry.getValue(),
                    (message1, message2) -> -Long.compare(
                            message1.getLong(7),
                            message2.getLong(7)));
        }

        return channels;
    }

    /**
     * Updates channelsLastTime from the batch and returns the pair (channels to store, channels to
     * delete). A known channel's time moves forward only if the batch's newest time is later; an
     * unseen channel is recorded with its newest time. With at most MAX_CHANNEL tracked channels,
     * every batch channel is stored and nothing is deleted.
     */
    private Pair<Set<String>, Set<String>> partitionChannels(Map<String, ArrayList<Property>> channels) {
        Set<String> mayOutDatedChannels = new HashSet<String>();
        Set<String> myValidChannels = new HashSet<String>();

        for (String key : channels.keySet()) {
            if (channelsLastTime.containsKey(key)) {
                myValidChannels.add(key);
            } else {
                mayOutDatedChannels.add(key);
            }
        }
        // 更新频道最近访问时间
        for (String key : myValidChannels) {
            List<Property> channel = channels.get(key);
            Long lastTime = channelsLastTime.get(key);
            if (CollectionUtils.isEmpty(channel) || lastTime == null) {
                Logger.e(TAG, String.format("can not find channel %s from cache or new properties", key));
                continue;
            }
            // Element 0 is the newest because groupByChannel sorted each list in descending order.
            long newTime = channel.get(0).getLong(7);
            if (newTime > lastTime) {
                channelsLastTime.put(key, newTime);
            }
        }

        // 记录新频道的最近访问时间
        for (String key : mayOutDatedChannels) {
            List<Property> channel = channels.get(key);
            if (CollectionUtils.isEmpty(channel)) {
                Logger.e(TAG, String.format("can not find channel %s new properties", key));
                continue;
            }
            long newTime = channel.get(0).getLong(7);
            channelsLastTime.put(key, newTime);
        }

        // 频道数量不多时，不需要删除数据
        if (channelsLastTime.size() <= MAX_CHANNEL) {
            // Example: 95 tracked channels plus 5 first seen in this batch gives 100, so every
            // batch channel is stored and the delete set is empty.
            return new Pair<Set<String>, Set<String>>(channels.keySet(), new HashSet<String>(0));
        }

        // 按最近访问时间由大到小排序，从而确定MAX_CHANNEL个最近访问的频道
        ArrayList<Map.Entry<String, Long>> channelTimes = new ArrayList<Map.Entry<String, Long>>(channelsLastTime.entrySet());
        // Ranks every tracked channel by last time, most recent first, so index i is the channel's
        // recency rank.
        CollectionUtils.sort(channelTimes, (entry1, entry2) -> -Long.compare(entry1.getValue(), entry2.getValue()));

        Set<String> valid = new HashSet<String>();
        Set<String> outdated = new HashSet<String>();
        for (int i = 0; i < channelTimes.size(); i++) {
            Map.Entry<String, Long> entry = channelTimes.get(i);
            String key = entry.getKey();

            if (entry == null || NimUtils.isEmpty((CharSequence) key)) {
                Logger.e(TAG, "null entry or empty session key in sorted last time entry list");
                continue;
            }

            // A batch channel ranked below MAX_CHANNEL is stored. An already tracked channel
            // ranked MAX_CHANNEL or later is evicted, even if it had messages in this batch. A
            // channel first seen in this batch at such a rank is neither stored nor evicted and
            // stays in channelsLastTime. Example: with 102 tracked channels, ranks 100 and 101 are
            // evicted unless they were first seen in this batch.
            if (i < MAX_CHANNEL && channels.containsKey(key)) { // 额度还够，且消息间有对应的新消息
                valid.add(key);
            } else if (i >= MAX_CHANNEL && !mayOutDatedChannels.contains(key)) { // 额度不够了，且不是更新了访问时间的新频道
                outdated.add(key);
            }
        }

        // Evicted keys leave the recency map here; deleteChannels later clears their cached and
        // stored messages.
        for (String outDateKey : outdated) {
            channelsLastTime.remove(outDateKey);
        }
        return new Pair<Set<String>, Set<String>>(valid, outdated);
    }

    /**
     * Stores one channel's sorted batch. It drops messages already cached or repeated, keeps those
     * that fall within the newest window, saves them with reply and thread targets resolved, and
     * removes cached messages pushed out of the window. Server and channel ids come from the first
     * message; groupByChannel grouped by those ids, so all messages share them.
     */
    private void handleChannelMessages(List<Property> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }

        long serverId = messages.get(0).getLong(1);
        long channelId = messages.get(0).getLong(2);

        // 去除在缓存中已经存在的消息，避免重复赋值
        removeDuplicateMessages(serverId, channelId, messages);

        Pair<List<Property>, List<String>> savedAndDeleted =
                filterNewMessages(serverId, channelId, messages);
        List<Property> saved = savedAndDeleted.first;
        List<String> notSaved = savedAndDeleted.second;

        // 获取并存储含有引用消息的新消息
        if (CollectionUtils.isNotEmpty(saved)) {
            // References are resolved against the whole deduplicated batch, not only the saved
            // part, so a reply can pick up a target too old to be kept.
            saveMessages(
                    serverId, channelId,
                    CollectionUtils.map(
                            saved,
                            message -> {
                                Pair<Property, Property> refers =
                                        findReferMessages(message, messages);
                                return new QChatMessageCacheImpl(
                                        message, refers.first, refers.second, null);
                            }
                    ));
        }

        // Runs after saving, so removeMessages edits a cache that already contains the new
        // messages.
        removeMessages(serverId, channelId, notSaved);
    }

    /**
     * Merges the new batch with the cached messages in descending time order, bounded by
     * MAX_MESSAGE_PER_CHANNEL, and takes the last merged time as the cut-off. Returns the new
     * messages at or after the cut-off and the uuids of cached messages before it. Example: 15
     * cached with times 1 to 15 and 10 new with times 16 to 25 merge to times 25 down to 6, so all
     * 10 new messages are saved and the 5 cached uuids with times 1 to 5 are returned for removal.
     */
    private Pair<List<Property>, List<String>> filterNewMessages(long serverId, long channelId, List<Property> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return new Pair<>(
                    new ArrayList<>(0),
                    new ArrayList<>(0)
            );
        }

        List<Property> cachedMessages =
                CollectionUtils.collect(
                        loadCache(serverId, channelId),
                        true,
                        cache -> {
                            if (cache == null) {
                                return null;
                            }
                            return cache.getMessageProperty();
                        });

        // 找到保留在缓存的消息的最早时间戳
        List<Property> savedMessages = CollectionUtils.mergeSorted(
                messages,
                cachedMessages,
                MAX_MESSAGE_PER_CHANNEL,
                (message1, message2) -> -Long.compare(
                        message1.getLong(7),
                        message2.getLong(7))
        );

        // With nothing merged the cut-off is 0, so every new message with a non-negative time
        // passes the filter below.
        long earliest = CollectionUtils.isEmpty(savedMessages)
                ? 0L
                : savedMessages.get(savedMessages.size() - 1).getLong(7);

        // 过滤出需要保留的新消息
        List<Property> saved = CollectionUtils.filter(
                messages,
                message -> message != null && message.getLong(7) >= earliest
        );

        List<String> outdated = CollectionUtils.collect(
                cachedMessages,
                true,
                message -> {
                    if (message == null) {
                        return null;
                    }
                    // Only cached messages strictly older than the cut-off produce a uuid. Ties at
                    // the cut-off are kept, as they are for new messages, so equal timestamps can
                    // leave a channel above MAX_MESSAGE_PER_CHANNEL.
                    if (message.getLong(7) >= earliest) {
                        return null;
                    }
                    return message.getString(13);
                }
        );

        return new Pair<>(saved, outdated);
    }

    /**
     * Merges the new entries into the channel list in descending time order and replaces the map
     * entry. It then writes only the new entries to the database and updates missedUuids.
     */
    private void saveMessages(long serverId, long channelId, List<QChatMessageCacheImpl> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }

        String sessionKey = buildSessionKey(serverId, channelId);

        List<QChatMessageCacheImpl> cache = CollectionUtils.mergeSorted(
                messages,
                loadCache(serverId, channelId),
                0,
                (message1, message2) -> {
                    Property q1 = message1.getMessageProperty();
                    Property q2 = message2.getMessageProperty();
                    return -Long.compare(
                            q1.getLong(7),
                            q2.getLong(7));
                });
        messageCaches.put(sessionKey, cache);

        QChatMessageDBHelper.saveMessages(messages);

        // Each saved entry first registers the reply and thread uuids it could not resolve. If an
        // earlier entry was waiting for this entry's own uuid, updateReferences fills it in. The
        // uuid leaves missedUuids when updateReferences returns true, which it does whenever the
        // channel has a non-empty cache and valid ids.
        for (QChatMessageCacheImpl message : messages) {
            if (message.isReplyMissing()) {
                missedUuids.add(message.getReplyId());
            }
            if (message.isThreadMissing()) {
                missedUuids.add(message.getThreadId());
            }
            String uuid = message.getMsgId();
            if (missedUuids.contains(uuid)) {
                boolean success = this.updateReferences(message.getMessageProperty());
                if (success) {
                    missedUuids.remove(uuid);
                }
            }
        }
    }

    /**
     * 获取回复消息property和thread消息property
     */
    private Pair<Property, Property> findReferMessages(Property message, List<Property> newMessages) {
        // Looks up the property of the replied-to message (uuid in field 30) and of the thread
        // root (uuid in field 26). Each is searched first among cached entries whose
        // getPropertyById returns a property for that uuid, then in the batch by uuid in field 13;
        // an empty uuid or no match gives null. A null message, or non-positive server or channel
        // ids, returns both null without searching.
        if (message == null) {
            return new Pair<Property, Property>(null, null);
        }

        long serverId = message.getLong(1);
        long channelId = message.getLong(2);
        if (serverId <= 0 || channelId <= 0) {
            Logger.e(TAG, String.format(
                    "find refer messages with invalid qchat server ID %s and qchat channel ID %s",
                    serverId, channelId));
            return new Pair<>(null, null);
        }

        List<QChatMessageCacheImpl> cache = loadCache(serverId, channelId);

        Property quoteMessage = null;
        String quoteUuid = message.getString(30);
        if (NimUtils.isNotEmpty((CharSequence) quoteUuid)) {
            QChatMessageCacheImpl saved =
                    CollectionUtils.find(
                            cache,
                            target -> target != null && target.getPropertyById(quoteUuid) != null);
            quoteMessage = saved == null ? null : saved.getPropertyById(quoteUuid);
            if (quoteMessage == null) {
                quoteMessage = CollectionUtils.find(
                        newMessages,
                        target -> target != null && Objects.equals(target.getString(13), quoteUuid));
            }
        }

        Property threadMessage = null;
        String threadUuid = message.getString(26);
        if (NimUtils.isNotEmpty((CharSequence) threadUuid)) {
            QChatMessageCacheImpl saved =
                    CollectionUtils.find(
                            cache,
                            target -> target != null && target.getPropertyById(threadUuid) != null);
            threadMessage = saved == null ? null : saved.getPropertyById(threadUuid);
            if (threadMessage == null) {
                threadMessage = CollectionUtils.find(
                        newMessages,
                        target -> target != null && Objects.equals(target.getString(13), threadUuid));
            }
        }

        return new Pair<>(quoteMessage, threadMessage);
    }

    // 删除在缓存中已经存在的消息
    private void removeDuplicateMessages(long serverId, long channelId, List<Property> messages) {
        List<QChatMessageCacheImpl> caches = loadCache(serverId, channelId);
        CollectionUtils.collect(caches, true, cache -> {
            if (cache == null) {
                return null;
            }
            return cache.getMessageProperty();
        });
        // Builds the set of uuids already cached for the channel. The loop then walks the batch,
        // sorted newest first, and removes each message whose uuid is cached or was seen earlier
        // in the batch, so the newest copy of a repeated uuid is the one kept.
        Set<String> preservedIds = new HashSet<>(
                CollectionUtils.collect(
                        caches,
                        true,
                        cache -> {
                            if (cache == null) {
                                return null;
                            }
                            Property message = cache.getMessageProperty();
                            if (message == null) {
                                return null;
                            }
                            return message.getString(13);
                        }
                ));

        // 在未知新消息来源的情况下，删除可能的重复消息
        Set<String> mayPreservedIds = new HashSet<>(
                CollectionUtils.size(messages) * 4 / 3 + 1);
        // The iterator removes from the same list object held in the grouped channel map, so later
        // steps in handleChannelMessages see the deduplicated batch.
        Iterator<Property> iterator = messages.iterator();
        while (iterator.hasNext()) {
            Property message = iterator.next();
            String uuid = message.getString(13);
            if (preservedIds.contains(uuid) || mayPreservedIds.contains(uuid)) {
                iterator.remove();
            } else {
                mayPreservedIds.add(uuid);
            }
        }
    }

    // 移除不在本地保存的消息
    private void removeMessages(long serverId, long channelId, List<String> messageUUIDs) {
        // Removes each listed uuid's entry from the channel cache, skipping uuids not found, and
        // drops the channel from channelsLastTime once its cache is empty. All listed uuids are
        // deleted from the database, including ones not present in memory. An empty list does
        // nothing.
        if (CollectionUtils.isEmpty(messageUUIDs)) {
            return;
        }

        String sessionKey = buildSessionKey(serverId, channelId);

        List<QChatMessageCacheImpl> cache = loadCache(serverId, channelId);
        for (String uuid : messageUUIDs) {
            int deletePosition = CollectionUtils.indexOf(
                    cache,
                    target -> {
                        if (target == null) {
                            Logger.e(TAG, "null cache in caches");
                            return false;
                        }
                        Property data = target.getMessageProperty();
                        if (data == null) {
                            Logger.e(TAG, "null property in caches");
                            return false;
                        }
                        return Objects.equals(uuid, data.getString(13));
                    });
            if (deletePosition < 0) {
                continue;
            }
            cache.remove(deletePosition);
        }
        if (CollectionUtils.isEmpty(cache)) {
            // An emptied channel loses its recency entry, so it stops counting toward MAX_CHANNEL
            // until new messages arrive.
            channelsLastTime.remove(sessionKey);
        }
        messageCaches.put(sessionKey, cache);
        QChatMessageDBHelper.deleteMessages(messageUUIDs);
    }

    /**
     * Evicts each channel named by a session key; unparseable keys are logged and skipped.
     */
    private void deleteChannels(Collection<String> channelIds) {
        if (CollectionUtils.isEmpty(channelIds)) {
            return;
        }

        // 删除缓存与硬盘数据
        for (String session : channelIds) {
            Pair<Long, Long> ids = parseSessionKey(session);
            if (ids == null) {
                Logger.e(TAG, String.format("invalid sessionKey %s in deleting channel", session));
                continue;
            }
            long serverId = ids.first;
            long channelId = ids.second;
            deleteChannel(serverId, channelId);
        }
    }

    /**
     * Clears one channel from the recency map, memory and database. The in-memory list is replaced
     * by an empty list only when the channel was loaded, so a later loadCache returns that empty
     * list instead of reading the database. An unloaded channel stays absent and is read again
     * from the database, whose rows were just deleted.
     */
    private void deleteChannel(long serverId, long channelId) {
        String key = buildSessionKey(serverId, channelId);
        channelsLastTime.remove(key);
        if (messageCaches.containsKey(key)) {
            messageCaches.put(key, new ArrayList<>(0));
        }
        QChatMessageDBHelper.deleteChannel(serverId, channelId);
    }

    /**
     * Clears recency times, every cached channel list and all stored messages in one synchronized
     * step.
     */
    private synchronized void clearAll() {
        channelsLastTime.clear();
        messageCaches.clear();
        QChatMessageDBHelper.clearMessages();
    }

    /**
     * Offers a message's current property to every cached entry of its channel; setThreadProperty
     * and setReplyProperty report whether they changed the entry. Only changed entries are
     * rewritten through updateMessageAndRefer, which also saves them to the database. Returns
     * false for a null message, an empty uuid, non-positive ids or an empty channel cache, and
     * true otherwise, whether or not any entry changed.
     */
    private boolean updateReferences(Property message) {
        if (message == null) {
            return false;
        }

        String messageUUID = message.getString(13);
        long serverId = message.getLong(1);
        long channelId = message.getLong(2);

        // The cache is loaded before validation, so even a call that returns false can read the
        // channel from the database into messageCaches.
        List<QChatMessageCacheImpl> cache = loadCache(serverId, channelId);
        if (NimUtils.isEmpty((CharSequence) messageUUID) || serverId <= 0 || channelId <= 0 || CollectionUtils.isEmpty(cache)) {
            return false;
        }

        for (QChatMessageCacheImpl reference : cache) {
            if (reference == null) {
                continue;
            }

            boolean threadChanged = reference.setThreadProperty(message);
            boolean replyChanged = reference.setReplyProperty(message);
            if (!(threadChanged || replyChanged)) {
                continue;
            }

            String uuid = reference.getMsgId();
            Property quoteMessage = replyChanged ? reference.getReplyProperty() : null;
            Property threadMessage = threadChanged ? reference.getThreadProperty() : null;

            // Null for the main property leaves it unchanged, and only the reference that changed
            // is passed, so the other one stays as it was.
            updateMessageAndRefer(serverId, channelId, uuid, null, quoteMessage, threadMessage);
        }
        return true;
    }

    /**
     * Finds the entry with the given uuid in the channel cache and overwrites its message, reply
     * and thread properties with whichever arguments are non-null. It then writes the entry back
     * to the map and the database. A missing entry is logged and ignored; an empty uuid returns
     * silently.
     */
    private void updateMessageAndRefer(
            long serverId,
            long channelId,
            String uuid,
            Property propertyReader,
            Property quoteMessageReader,
            Property threadMessageReader) {
        String key = buildSessionKey(serverId, channelId);
        List<QChatMessageCacheImpl> cache = loadCache(serverId, channelId);

        if (NimUtils.isEmpty((CharSequence) uuid)) {
            return;
        }

        int position = CollectionUtils.indexOf(
                cache,
                target -> {
                    if (target == null) {
                        Logger.e(TAG, "null property in cache");
                        return false;
                    }

                    Property property = target.getMessageProperty();
                    if (property == null) {
                        Logger.e(TAG, "null property in cache");
                        return false;
                    }

                    return Objects.equals(uuid, property.getString(13));
                });
        if (position < 0 || position >= CollectionUtils.size(cache)) {
            Logger.e(TAG, String.format(
                    "can not find element when updating message and refer. index is %s with %s cache in %s_%s)",
                    position, CollectionUtils.size(cache), serverId, channelId));
            return;
        }

        QChatMessageCacheImpl target = cache.get(position);
        if (propertyReader != null) {
            target.setMessageProperty(propertyReader);
        }
        if (quoteMessageReader != null) {
            target.setReplyProperty(quoteMessageReader);
        }
        if (threadMessageReader != null) {
            target.setThreadProperty(threadMessageReader);
        }
        // The entry was already changed in place; setting it and putting the list again keeps the
        // list and map entry pointing at the updated objects.
        cache.set(position, target);
        messageCaches.put(key, cache);

        QChatMessageDBHelper.updateMessage(target);
    }

    /**
     * Attaches a quick comment to the first cached message whose field 14 equals targetTime, then
     * saves that entry to the database. A non-positive targetTime returns without searching, and a
     * target not in the channel cache is only logged at debug level and dropped.
     */
    private void updateComment(long serverId, long channelId, long targetTime, Property commentReader) {
        String key = buildSessionKey(serverId, channelId);
        List<QChatMessageCacheImpl> cache = loadCache(serverId, channelId);

        if (targetTime <= 0) {
            return;
        }

        int position = CollectionUtils.indexOf(
                cache,
                target -> {
                    if (target == null) {
                        Logger.e(TAG, "null property in cache");
                        return false;
                    }

                    Property property = target.getMessageProperty();
                    if (property == null) {
                        Logger.e(TAG, "null property in cache");
                        return false;
                    }

                    return targetTime == property.getLong(14);
                });
        if (position < 0 || position >= CollectionUtils.size(cache)) {
            Logger.d(TAG, String.format(
                    "can not find element when updating comment. index is %s with %s cache in %s_%s)",
                    position, CollectionUtils.size(cache), serverId, channelId));
            return;
        }

        QChatMessageCacheImpl target = cache.get(position);
        target.setQuickCommentProperty(commentReader);
        cache.set(position, target);
        messageCaches.put(key, cache);

        QChatMessageDBHelper.updateMessage(target);
    }

    /**
     * Returns the live list stored for the channel, reading it from the database and storing it on
     * first access; the methods above edit this list in place and then put it back. Until
     * saveMessages merges into it, the order is whatever QChatMessageDBHelper.queryMessages
     * returns.
     */
    private List<QChatMessageCacheImpl> loadCache(long serverId, long channelId) {
        String key = buildSessionKey(serverId, channelId);

        List<QChatMessageCacheImpl> cache = messageCaches.get(key);
        if (cache == null) {
            cache = QChatMessageDBHelper.queryMessages(serverId, channelId);
            messageCaches.put(key, cache);
        }
        return cache;
    }

    /**
     * Types 1 and 2 are the refer messages throughout this class: held out of storage on arrival,
     * and used on update to refill references or to remove an existing entry.
     */
    private boolean isReferType(int messageType) {
        return messageType == 1 ||
                messageType == 2;
    }
}
