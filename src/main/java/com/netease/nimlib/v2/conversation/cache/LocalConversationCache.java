package com.netease.nimlib.v2.conversation.cache;

import android.util.Pair;

import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.SessionAckHelper;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.notification.LocalConversationNotificationCenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地会话的内存缓存：会话（按会话 id）与总未读数；置顶的会话 id 与各会话的已读时间记在账号的 SDK 设置中
 * （见 LoginDataCache、SessionAckHelper），登出后、重启后仍在。
 * <p>
 * 会话经本地会话通知中心进出缓存（创建、变更时放入，删除时移除），每次进出后重算总未读数，
 * 总数变了就通知监听；暂停期间（本地会话同步中）只更新缓存不通知，恢复后由
 * {@link #refreshUnreadAndNotify()} 补发。
 */
public class LocalConversationCache {

    private static final String TAG = "LocalConversationCache";

    /**
     * 排序：置顶的在前；同为置顶或同为非置顶时 sortOrder 大的在前，再按更新时间、会话 id
     */
    public static final Comparator<V2NIMLocalConversation> ORDER = new Comparator<V2NIMLocalConversation>() {
        @Override
        public int compare(V2NIMLocalConversation a, V2NIMLocalConversation b) {
            if (a.isStickTop() != b.isStickTop()) {
                return a.isStickTop() ? -1 : 1;
            }
            int c = Long.compare(b.getSortOrder(), a.getSortOrder());
            if (c != 0) {
                return c;
            }
            c = Long.compare(b.getUpdateTime(), a.getUpdateTime());
            if (c != 0) {
                return c;
            }
            return String.valueOf(a.getConversationId()).compareTo(String.valueOf(b.getConversationId()));
        }
    };

    private static final LocalConversationCache INSTANCE = new LocalConversationCache();

    private final Map<String, LocalConversationImpl> conversations = new HashMap<>();

    private boolean paused;

    /**
     * 是否已从最近联系人表载入全部会话
     */
    private boolean loaded;

    /**
     * 订阅了未读数的过滤条件 -> 上次通知的未读数（-1 为还没通知过）
     */
    private final Map<V2NIMLocalConversationFilter, Integer> filters = new HashMap<>();

    /**
     * 正在查看的会话，其新消息不计未读
     */
    private String currentConversationId;

    /**
     * 上次通知出去的总未读数，-1 为还没通知过
     */
    private int notifiedUnreadCount = -1;

    public static LocalConversationCache getInstance() {
        return INSTANCE;
    }

    LocalConversationCache() {
    }

    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized LocalConversationImpl getConversation(String conversationId) {
        return conversations.get(conversationId);
    }

    public synchronized void putConversation(LocalConversationImpl conversation) {
        if (conversation != null && conversation.getConversationId() != null) {
            conversations.put(conversation.getConversationId(), conversation);
        }
    }

    /**
     * 缓存中的全部会话，按 {@link #ORDER} 排好
     */
    public synchronized List<V2NIMLocalConversation> getSortedConversations() {
        List<V2NIMLocalConversation> list = new ArrayList<V2NIMLocalConversation>(conversations.values());
        Collections.sort(list, ORDER);
        return list;
    }

    public synchronized boolean isStickTop(String conversationId) {
        return conversationId != null && LoginDataCache.getStickTopConversationIds().contains(conversationId);
    }

    /**
     * 置顶的会话 id 整体替换（如同步到置顶会话列表后）
     */
    public synchronized void setStickTopIds(Collection<String> conversationIds) {
        LoginDataCache.saveStickTopConversationIds(conversationIds != null ? conversationIds : Collections.<String>emptySet());
    }

    public synchronized void setStickTop(String conversationId, boolean stickTop) {
        Set<String> stickTopIds = LoginDataCache.getStickTopConversationIds();
        if (stickTop) {
            stickTopIds.add(conversationId);
        } else {
            stickTopIds.remove(conversationId);
        }
        LoginDataCache.saveStickTopConversationIds(stickTopIds);
    }

    /**
     * 全部会话未读数之和
     */
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (LocalConversationImpl conversation : conversations.values()) {
            total += Math.max(conversation.getUnreadCount(), 0);
        }
        return total;
    }

    /**
     * 新建或变更的会话放入缓存，总未读数变了就通知
     */
    public void updateUnreadCount(V2NIMLocalConversation conversation) {
        if (conversation == null) {
            return;
        }
        List<V2NIMLocalConversation> list = new ArrayList<>();
        list.add(conversation);
        updateUnreadCountByConversations(list);
    }

    public void updateUnreadCountByConversations(List<V2NIMLocalConversation> conversationList) {
        if (conversationList == null) {
            return;
        }
        synchronized (this) {
            for (V2NIMLocalConversation conversation : conversationList) {
                if (conversation instanceof LocalConversationImpl) {
                    putConversation((LocalConversationImpl) conversation);
                }
            }
        }
        notifyIfChanged(false);
    }

    public void deleteConversations(List<String> conversationIds) {
        if (conversationIds == null) {
            return;
        }
        synchronized (this) {
            for (String id : conversationIds) {
                conversations.remove(id);
            }
        }
        notifyIfChanged(false);
    }

    /**
     * 同步结束后补发：总未读数与上次通知的不同（或从未通知过）时通知
     */
    public void refreshUnreadAndNotify() {
        notifyIfChanged(true);
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public synchronized void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public long getReadTime(String conversationId) {
        Pair<String, SessionTypeEnum> pair = V2NIMConversationIdUtil.parseConversationId(conversationId);
        return pair == null ? 0 : SessionAckHelper.getAckTime(pair.first, pair.second);
    }

    /**
     * 已读时间只前进；返回是否前进了
     */
    public boolean updateReadTime(String conversationId, long time) {
        Pair<String, SessionTypeEnum> pair = V2NIMConversationIdUtil.parseConversationId(conversationId);
        return pair != null && SessionAckHelper.updateAckTime(pair.first, pair.second, time);
    }

    public synchronized String getCurrentConversationId() {
        return currentConversationId;
    }

    public synchronized void setCurrentConversationId(String conversationId) {
        this.currentConversationId = conversationId;
    }

    /**
     * 符合过滤条件的会话未读数之和：类型为空表示不限类型，ignoreMuted 时不计免打扰的会话
     */
    public synchronized int getUnreadCount(V2NIMLocalConversationFilter filter) {
        int total = 0;
        for (LocalConversationImpl conversation : conversations.values()) {
            if (filter != null) {
                if (filter.getConversationTypes() != null && !filter.getConversationTypes().isEmpty()
                        && !filter.getConversationTypes().contains(conversation.getType())) {
                    continue;
                }
                if (filter.isIgnoreMuted() && conversation.isMute()) {
                    continue;
                }
            }
            total += Math.max(conversation.getUnreadCount(), 0);
        }
        return total;
    }

    /**
     * 订阅过滤条件的未读数，已订阅时返回 false
     */
    public synchronized boolean subscribe(V2NIMLocalConversationFilter filter) {
        if (filters.containsKey(filter)) {
            return false;
        }
        filters.put(filter, getUnreadCount(filter));
        return true;
    }

    public synchronized boolean unsubscribe(V2NIMLocalConversationFilter filter) {
        return filters.remove(filter) != null;
    }

    /**
     * 登出时清空
     */
    public synchronized void clear() {
        conversations.clear();
        filters.clear();
        currentConversationId = null;
        paused = false;
        loaded = false;
        notifiedUnreadCount = -1;
    }

    private void notifyIfChanged(boolean evenFirst) {
        int total;
        boolean totalChanged;
        Map<V2NIMLocalConversationFilter, Integer> changedFilters = new HashMap<>();
        synchronized (this) {
            if (paused) {
                return;
            }
            total = getTotalUnreadCount();
            totalChanged = !(total == notifiedUnreadCount || (notifiedUnreadCount < 0 && !evenFirst && total == 0));
            notifiedUnreadCount = total;
            for (Map.Entry<V2NIMLocalConversationFilter, Integer> entry : filters.entrySet()) {
                int count = getUnreadCount(entry.getKey());
                if (count != entry.getValue()) {
                    entry.setValue(count);
                    changedFilters.put(entry.getKey(), count);
                }
            }
        }
        if (totalChanged) {
            Logger.d(TAG, "total unread count changed: " + total);
            LocalConversationNotificationCenter.notifyTotalUnreadCountChanged(total);
        }
        for (Map.Entry<V2NIMLocalConversationFilter, Integer> entry : changedFilters.entrySet()) {
            LocalConversationNotificationCenter.notifyUnreadCountChangedByFilter(entry.getKey(), entry.getValue());
        }
    }
}
