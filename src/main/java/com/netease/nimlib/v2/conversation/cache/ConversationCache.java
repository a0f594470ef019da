package com.netease.nimlib.v2.conversation.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLastMessage;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMConversationFilter;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.team.TeamData;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;
import com.netease.nimlib.v2.conversation.impl.ConversationOperationResultImpl;
import com.netease.nimlib.v2.message.converter.ReceiptMessage;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.notification.ConversationChangeNotifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 云端会话的内存缓存：登录同步后从数据库载入，之后的回包与通知经此合入并写回数据库，
 * 同时维护总未读数，变化时通知会话监听。
 * <p>
 * 缓存中的对象即对外给出的对象；合入按字段版本进行（见 {@link ConversationImpl#merge}），
 * 只有变化的列写入数据库。通知在锁外发出。
 */
public class ConversationCache {

    private static final String TAG = "ConversationCache";

    private final Map<String, ConversationImpl> cache = new LinkedHashMap<>();

    private boolean dataReady;

    private int totalUnreadCount;

    /**
     * 订阅了未读数的过滤条件，及最近一次算出的未读数；重新同步、重新载入时保留
     */
    private final Map<V2NIMConversationFilter, Integer> filters = new HashMap<>();

    /**
     * 正在查看的会话（setCurrentConversation），没有时为 null
     */
    private String currentConversationId;

    public static ConversationCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ConversationCache() {
    }

    /**
     * 会话数据是否已从数据库载入
     */
    public synchronized boolean isDataReady() {
        return dataReady;
    }

    /**
     * 从数据库载入全部会话，替换缓存内容，此后数据就绪
     */
    public void loadLocalConversations() {
        List<V2NIMConversation> list = V2ConversationDBHelper.getInstance().queryAllConversations();
        synchronized (this) {
            cache.clear();
            for (V2NIMConversation conversation : list) {
                cache.put(conversation.getConversationId(), (ConversationImpl) conversation);
            }
            dataReady = true;
        }
        Logger.info(TAG, "loadLocalConversations size = " + list.size());
    }

    /**
     * 同步完成后重新从数据库载入
     */
    public void reloadConversations() {
        loadLocalConversations();
    }

    /**
     * 退出登录或重新同步前清空，数据回到未就绪
     */
    public synchronized void clearCache() {
        cache.clear();
        dataReady = false;
        totalUnreadCount = 0;
    }

    /**
     * 按缓存重算总未读数并通知监听（不论是否变化）
     */
    public void reloadTotalUnreadCount() {
        int count;
        Map<V2NIMConversationFilter, Integer> changedFilters;
        synchronized (this) {
            totalUnreadCount = countUnread();
            count = totalUnreadCount;
            changedFilters = refreshFilters();
        }
        ConversationChangeNotifier.notifyTotalUnreadCountChanged(count);
        notifyFilters(changedFilters);
    }

    /**
     * 把缓存中的全部会话作为变更通知出去
     */
    public void dispatchConversationChanged() {
        List<V2NIMConversation> list;
        synchronized (this) {
            list = new ArrayList<V2NIMConversation>(cache.values());
        }
        ConversationChangeNotifier.notifyConversationsChanged(list);
    }

    public synchronized V2NIMConversation get(String conversationId) {
        return cache.get(conversationId);
    }

    public synchronized V2NIMConversation getConversation(String conversationId) {
        return cache.get(conversationId);
    }

    /**
     * 缓存中有的会话，按给出的 id 顺序；没有的跳过
     */
    public synchronized List<V2NIMConversation> getConversations(Collection<String> conversationIds) {
        List<V2NIMConversation> list = new ArrayList<>();
        if (conversationIds == null) {
            return list;
        }
        for (String conversationId : conversationIds) {
            ConversationImpl conversation = cache.get(conversationId);
            if (conversation != null) {
                list.add(conversation);
            }
        }
        return list;
    }

    /**
     * 分组标签中含 groupId 的会话
     */
    public synchronized List<V2NIMConversation> getConversationsByGroup(String groupId) {
        List<V2NIMConversation> list = new ArrayList<>();
        for (ConversationImpl conversation : cache.values()) {
            if (conversation.getGroupIds() != null && conversation.getGroupIds().contains(groupId)) {
                list.add(conversation);
            }
        }
        return list;
    }

    /**
     * 合入服务器给出的一个会话：已缓存的按字段版本合并，只把变化的列写库；未缓存的加入并整行写库。
     */
    public void updateCache(ConversationImpl conversation) {
        if (conversation == null || TextUtils.isEmpty(conversation.getConversationId())) {
            return;
        }
        String conversationId = conversation.getConversationId();
        ContentValues values = new ContentValues();
        ConversationImpl merged;
        ConversationImpl old;
        synchronized (this) {
            old = cache.get(conversationId);
            // 合并得到的是缓存对象的副本，名称、头像等补全信息随之保留
            merged = old == null ? conversation : old.merge(conversation, values);
            cache.put(conversationId, merged);
        }
        if (old == null) {
            V2ConversationDBHelper.getInstance().insertOrReplaceConversationAsync(merged);
        } else if (values.size() > 0) {
            V2ConversationDBHelper.getInstance().updateConversationAsync(conversationId, values);
        }
        refreshAfterChange();
    }

    /**
     * 删除会话：缓存中没有，或缓存中删除标记的版本不低于 version 时不变，返回 false
     */
    public boolean removeConversation(String conversationId, long version) {
        synchronized (this) {
            ConversationImpl conversation = cache.get(conversationId);
            if (conversation == null || !conversation.isFieldStale(11, version)) {
                return false;
            }
            cache.remove(conversationId);
        }
        V2ConversationDBHelper.getInstance().deleteConversationAsync(conversationId, false);
        return true;
    }

    /**
     * 分组被删除：给出的会话（为空时为全部缓存会话）去掉该分组标签，返回确有变化的会话
     */
    public List<V2NIMConversation> removeGroupConversations(String groupId, List<String> conversationIds) {
        List<V2NIMConversation> changed = new ArrayList<>();
        Map<String, ContentValues> updates = new LinkedHashMap<>();
        synchronized (this) {
            Collection<ConversationImpl> candidates;
            if (CollectionUtils.isEmpty(conversationIds)) {
                candidates = new ArrayList<>(cache.values());
            } else {
                candidates = new ArrayList<>();
                for (String conversationId : conversationIds) {
                    ConversationImpl conversation = cache.get(conversationId);
                    if (conversation != null) {
                        candidates.add(conversation);
                    }
                }
            }
            for (ConversationImpl conversation : candidates) {
                List<String> groupIds = conversation.getGroupIds();
                if (groupIds == null || !groupIds.contains(groupId)) {
                    continue;
                }
                List<String> newGroupIds = new ArrayList<>(groupIds);
                newGroupIds.remove(groupId);
                updates.put(conversation.getConversationId(), conversation.updateGroupIds(newGroupIds));
                changed.add(conversation);
            }
        }
        if (!updates.isEmpty()) {
            V2ConversationDBHelper.getInstance().updateConversationsAsync(updates);
        }
        return changed;
    }

    /**
     * 一键清空全部未读：未读数字段版本低于 version 的会话清零，已读时间推进到 time，返回确有变化的会话
     */
    public List<V2NIMConversation> clearAllConversations(long time, long version) {
        return clearUnread(null, time, version);
    }

    /**
     * 按会话类型清空未读，规则同 {@link #clearAllConversations(long, long)}
     */
    public List<V2NIMConversation> clearByTypes(List<V2NIMConversationType> conversationTypes, long time, long version) {
        if (conversationTypes == null) {
            return new ArrayList<>();
        }
        return clearUnread(conversationTypes, time, version);
    }

    private List<V2NIMConversation> clearUnread(List<V2NIMConversationType> types, long time, long version) {
        List<V2NIMConversation> changed = new ArrayList<>();
        Map<String, ContentValues> updates = new LinkedHashMap<>();
        synchronized (this) {
            for (ConversationImpl conversation : cache.values()) {
                if (types != null && !types.contains(conversation.getType())) {
                    continue;
                }
                if (!conversation.isFieldStale(7, version)) {
                    continue;
                }
                conversation.setFieldVersion(7, version);
                ContentValues values = conversation.markRead(time);
                if (values.size() > 0) {
                    updates.put(conversation.getConversationId(), values);
                    changed.add(conversation);
                }
            }
        }
        if (!updates.isEmpty()) {
            V2ConversationDBHelper.getInstance().updateConversationsAsync(updates);
        }
        return changed;
    }

    /**
     * 会话变化后重算总未读数与各订阅条件的未读数，变化的分别通知
     */
    public void refreshAfterChange() {
        int count;
        boolean changed;
        Map<V2NIMConversationFilter, Integer> changedFilters;
        synchronized (this) {
            count = countUnread();
            changed = count != totalUnreadCount;
            totalUnreadCount = count;
            changedFilters = refreshFilters();
        }
        if (changed) {
            ConversationChangeNotifier.notifyTotalUnreadCountChanged(count);
        }
        notifyFilters(changedFilters);
    }

    /**
     * 全部会话：置顶的在前，其余按排序时间从新到旧
     */
    public synchronized List<V2NIMConversation> getSortedConversations() {
        List<V2NIMConversation> list = new ArrayList<V2NIMConversation>(cache.values());
        Collections.sort(list, (a, b) -> {
            if (a.isStickTop() != b.isStickTop()) {
                return a.isStickTop() ? -1 : 1;
            }
            return Long.compare(b.getSortOrder(), a.getSortOrder());
        });
        return list;
    }

    public synchronized int getTotalUnreadCount() {
        return countUnread();
    }

    /**
     * 符合过滤条件的会话未读数之和：类型为空时不限类型，分组 id 为空时不限分组，ignoreMuted 时不计免打扰的会话
     */
    public synchronized int getUnreadCount(V2NIMConversationFilter filter) {
        int count = 0;
        for (ConversationImpl conversation : cache.values()) {
            if (filter != null) {
                if (CollectionUtils.isNotEmpty(filter.getConversationTypes()) && !filter.getConversationTypeSet().contains(conversation.getType())) {
                    continue;
                }
                if (!TextUtils.isEmpty(filter.getConversationGroupId())
                        && (conversation.getGroupIds() == null || !conversation.getGroupIds().contains(filter.getConversationGroupId()))) {
                    continue;
                }
                if (filter.isIgnoreMuted() && conversation.isMute()) {
                    continue;
                }
            }
            count += Math.max(conversation.getUnreadCount(), 0);
        }
        return count;
    }

    /**
     * 订阅过滤条件的未读数（之后变化时通知 onUnreadCountChangedByFilter），已订阅时返回 false
     */
    public synchronized boolean subscribe(V2NIMConversationFilter filter) {
        if (filters.containsKey(filter)) {
            return false;
        }
        filters.put(filter, getUnreadCount(filter));
        return true;
    }

    /**
     * 取消订阅，没有订阅时返回 false
     */
    public synchronized boolean unsubscribe(V2NIMConversationFilter filter) {
        return filters.remove(filter) != null;
    }

    public synchronized String getCurrentConversationId() {
        return currentConversationId;
    }

    public synchronized void setCurrentConversationId(String conversationId) {
        this.currentConversationId = conversationId;
    }

    /**
     * 本端标记会话已读：未读清零，已读时间推进到 time，变化的列写回数据库并重算未读数。
     *
     * @return 会话有变化时为 true；不在缓存中或已是已读时为 false
     */
    public boolean markConversationRead(String conversationId, long time) {
        ContentValues values;
        synchronized (this) {
            ConversationImpl conversation = cache.get(conversationId);
            if (conversation == null) {
                return false;
            }
            values = conversation.markRead(time);
        }
        if (values.size() == 0) {
            return false;
        }
        V2ConversationDBHelper.getInstance().updateConversationAsync(conversationId, values);
        refreshAfterChange();
        return true;
    }

    /**
     * 修改会话的本地扩展（只在本端）并写回数据库；不在缓存中时返回 null
     */
    public V2NIMConversation updateLocalExtension(String conversationId, String localExtension) {
        ConversationImpl conversation;
        synchronized (this) {
            conversation = cache.get(conversationId);
            if (conversation == null) {
                return null;
            }
            conversation.setLocalExtension(localExtension);
        }
        // null 记作空串（见 ConversationImpl#setLocalExtension），库中同样
        V2ConversationDBHelper.getInstance().updateConversationAsync(conversationId, conversation.getLocalExtension());
        return conversation;
    }

    /**
     * 重算各订阅条件的未读数，返回有变化的（调用方持锁）
     */
    private Map<V2NIMConversationFilter, Integer> refreshFilters() {
        Map<V2NIMConversationFilter, Integer> changed = new HashMap<>();
        for (Map.Entry<V2NIMConversationFilter, Integer> entry : filters.entrySet()) {
            int count = getUnreadCount(entry.getKey());
            if (count != entry.getValue()) {
                entry.setValue(count);
                changed.put(entry.getKey(), count);
            }
        }
        return changed;
    }

    private static void notifyFilters(Map<V2NIMConversationFilter, Integer> changedFilters) {
        for (Map.Entry<V2NIMConversationFilter, Integer> entry : changedFilters.entrySet()) {
            ConversationChangeNotifier.notifyUnreadCountChangedByFilter(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 一键清空后重算总未读数并通知
     */
    public void refreshAfterClearAll() {
        reloadTotalUnreadCount();
    }

    /**
     * 批量操作的结果：服务器给出的失败项，加上请求中既不在失败项、缓存中也没有的会话（会话不存在）
     */
    public List<V2NIMConversationOperationResult> resolveOperationResults(List<String> conversationIds,
                                                                       List<V2NIMConversationOperationResult> operationResults) {
        List<V2NIMConversationOperationResult> results = new ArrayList<>();
        Set<String> failed = new LinkedHashSet<>();
        if (operationResults != null) {
            for (V2NIMConversationOperationResult result : operationResults) {
                results.add(result);
                failed.add(result.getConversationId());
            }
        }
        if (conversationIds != null) {
            synchronized (this) {
                for (String conversationId : conversationIds) {
                    if (!failed.contains(conversationId) && !cache.containsKey(conversationId)) {
                        results.add(new ConversationOperationResultImpl(conversationId,
                                V2NIMErrorCode.V2NIM_ERROR_CODE_CONVERSATION_NOT_EXIST.getCode()));
                    }
                }
            }
        }
        return results;
    }

    public void updateLastMessageState(MessageImpl message, V2NIMLastMessageState lastMessageState) {
        updateLastMessageState(message, lastMessageState, true);
    }

    /**
     * 发出或收到消息后更新会话的最后一条消息：已缓存的会话更新最后消息与排序，
     * 没有的由消息创建一个本地会话（客户端填充）。
     *
     * @param notify 是否通知会话监听
     */
    public void updateLastMessageState(MessageImpl message, V2NIMLastMessageState lastMessageState, boolean notify) {
        if (message == null || !isCloudReady()) {
            return;
        }
        String conversationId = message.getConversationId();
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        ConversationImpl created = null;
        ConversationImpl conversation;
        ContentValues values = new ContentValues();
        synchronized (this) {
            conversation = cache.get(conversationId);
            if (conversation == null) {
                created = ConversationImpl.fromV2Message(message);
                cache.put(conversationId, created);
            } else {
                conversation.updateByV2Message(message, lastMessageState, values);
            }
        }
        if (created != null) {
            V2ConversationDBHelper.getInstance().completeData(created);
            V2ConversationDBHelper.getInstance().insertOrReplaceConversationAsync(created);
            if (notify) {
                ConversationChangeNotifier.notifyConversationCreated(created);
            }
            return;
        }
        if (values.size() > 0) {
            V2ConversationDBHelper.getInstance().updateConversationAsync(conversationId, values);
            if (notify) {
                ConversationChangeNotifier.notifyConversationsChanged(CollectionUtils.<V2NIMConversation>toList(conversation));
            }
        }
    }

    /**
     * 消息被修改：只有它正是会话的最后一条消息时才更新
     */
    public void updateLastMessage(MessageImpl message, V2NIMLastMessageState lastMessageState, boolean notify) {
        if (message == null || !isCloudReady()) {
            return;
        }
        ConversationImpl conversation = get(message);
        if (conversation == null || !isLastMessage(conversation, message.getMessageClientId())) {
            return;
        }
        ContentValues values = new ContentValues();
        synchronized (this) {
            conversation.updateByV2Message(message, lastMessageState, values);
        }
        if (values.size() > 0) {
            V2ConversationDBHelper.getInstance().updateConversationAsync(conversation.getConversationId(), values);
            if (notify) {
                ConversationChangeNotifier.notifyConversationsChanged(CollectionUtils.<V2NIMConversation>toList(conversation));
            }
        }
    }

    /**
     * 本地删除了一条消息
     *
     * @param synced 服务器会经在线同步给出会话的新状态时为 true，此时本地不重算
     */
    public void onMessageDeleted(MessageImpl message, boolean synced) {
        if (message == null) {
            return;
        }
        List<ReceiptMessage> messages = new ArrayList<>(1);
        messages.add(message);
        onMessagesDeleted(messages, synced);
    }

    /**
     * 本地删除了一批消息：最后一条消息在其中的会话，按数据库中剩下的最新消息重算最后一条消息
     */
    public void onMessagesDeleted(List<? extends ReceiptMessage> messages, boolean synced) {
        if (synced || CollectionUtils.isEmpty(messages) || !isCloudReady()) {
            return;
        }
        List<V2NIMConversation> changed = new ArrayList<>();
        Map<String, ContentValues> updates = new LinkedHashMap<>();
        for (ReceiptMessage message : messages) {
            if (!(message instanceof MessageImpl)) {
                continue;
            }
            MessageImpl messageImpl = (MessageImpl) message;
            ConversationImpl conversation = get(messageImpl);
            if (conversation == null || updates.containsKey(conversation.getConversationId())
                    || !isLastMessage(conversation, messageImpl.getMessageClientId())) {
                continue;
            }
            ContentValues values = new ContentValues();
            synchronized (this) {
                conversation.updateByConversationId(conversation.getConversationId(), values);
            }
            updates.put(conversation.getConversationId(), values);
            changed.add(conversation);
        }
        if (!updates.isEmpty()) {
            V2ConversationDBHelper.getInstance().updateConversationsAsync(updates);
            ConversationChangeNotifier.notifyConversationsChanged(changed);
        }
    }

    /**
     * 会话的消息被清空：去掉最后一条消息、清零未读
     *
     * @param synced 服务器会经在线同步给出会话的新状态时为 true，此时本地不改
     */
    public void onConversationCleared(String conversationId, boolean synced) {
        if (synced || !isCloudReady()) {
            return;
        }
        ConversationImpl conversation;
        ContentValues values = new ContentValues();
        synchronized (this) {
            conversation = cache.get(conversationId);
            if (conversation == null) {
                return;
            }
            conversation.clearLastMessage(values);
        }
        V2ConversationDBHelper.getInstance().updateConversationAsync(conversationId, values);
        ConversationChangeNotifier.notifyConversationsChanged(CollectionUtils.<V2NIMConversation>toList(conversation));
        refreshAfterChange();
    }

    /**
     * 群资料变化后补全群会话的名称、头像与免打扰
     */
    public void updateTeams(List<TeamData> teams) {
        V2ConversationDBHelper.getInstance().completeDataByTeams(teams, true);
    }

    /**
     * 超大群资料变化后补全超大群会话
     */
    public void onTeamsUpdated(List<SuperTeamInfo> teams) {
        V2ConversationDBHelper.getInstance().completeDataBySuperTeams(teams, true);
    }

    /**
     * 好友或用户资料变化后，重新补全这些账号的单聊会话并通知
     */
    public void refreshByAccounts(List<String> accounts) {
        if (CollectionUtils.isEmpty(accounts)) {
            return;
        }
        List<ConversationImpl> conversations = new ArrayList<>();
        synchronized (this) {
            for (String account : accounts) {
                ConversationImpl conversation = cache.get(V2NIMConversationIdUtil.conversationId(account, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P));
                if (conversation != null) {
                    conversations.add(conversation);
                }
            }
        }
        if (conversations.isEmpty()) {
            return;
        }
        V2ConversationDBHelper.getInstance().completeDataList(false, conversations);
        ConversationChangeNotifier.notifyConversationsChanged(new ArrayList<V2NIMConversation>(conversations));
    }

    private ConversationImpl get(MessageImpl message) {
        String conversationId = message.getConversationId();
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        synchronized (this) {
            return cache.get(conversationId);
        }
    }

    private static boolean isLastMessage(ConversationImpl conversation, String messageClientId) {
        V2NIMLastMessage lastMessage = conversation.getLastMessage();
        return lastMessage != null && lastMessage.getMessageRefer() != null
                && TextUtils.equals(lastMessage.getMessageRefer().getMessageClientId(), messageClientId);
    }

    private boolean isCloudReady() {
        return SdkConfig.isV2CloudConversationEnabled() && isDataReady();
    }

    private int countUnread() {
        int count = 0;
        for (ConversationImpl conversation : cache.values()) {
            count += conversation.getUnreadCount();
        }
        return count;
    }

    private static class InstanceHolder {
        private static final ConversationCache INSTANCE = new ConversationCache();
    }
}
