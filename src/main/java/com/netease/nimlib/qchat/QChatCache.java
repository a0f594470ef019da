package com.netease.nimlib.qchat;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.qchat.event.QChatServerUnreadInfoChangedEventImpl;
import com.netease.nimlib.qchat.event.QChatUnreadInfoChangedEventImpl;
import com.netease.nimlib.qchat.model.QChatServerRoles;
import com.netease.nimlib.qchat.model.QChatUnreadInfoImpl;
import com.netease.nimlib.qchat.protocol.request.QChatGetMyServerIdentifyRequest;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatServerUnreadInfo;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 圈组会话内的内存缓存：频道未读信息、自己在各服务器的身份组、订阅（含自动订阅与游客订阅）、以游客身份进入的服务器。
 * <p>
 * 订阅缓存在订阅成功后写入，重新登录时按它重新订阅，离开服务器时按它取消订阅；未读信息变化时通知观察者。
 * 所有方法都在本对象上同步。
 */
public class QChatCache {

    private static final String TAG = "QChatCache";

    private static final QChatCache instance = new QChatCache();

    public static QChatCache getInstance() {
        return instance;
    }

    /**
     * "serverId|channelId" -> 未读信息
     */
    private final Map<String, QChatUnreadInfoImpl> unreadInfos = new LinkedHashMap<>();

    private final Map<Long, QChatServerRoles> serverRoles = new HashMap<>();

    private final Map<QChatSubscribeType, Set<Long>> serverSubscribes = new EnumMap<>(QChatSubscribeType.class);

    private final Map<QChatSubscribeType, Set<QChatChannelIdInfo>> channelSubscribes = new EnumMap<>(QChatSubscribeType.class);

    private final Set<Long> autoSubscribeServers = new LinkedHashSet<>();

    /**
     * 自动订阅的频道 -> 订阅时的未读信息
     */
    private final Map<QChatChannelIdInfo, QChatUnreadInfoImpl> autoSubscribeChannels = new LinkedHashMap<>();

    private final Set<Long> visitorEnterServers = new LinkedHashSet<>();

    private final Set<Long> visitorServerSubscribes = new LinkedHashSet<>();

    private final Set<QChatChannelIdInfo> visitorChannelSubscribes = new LinkedHashSet<>();

    private static String key(long serverId, long channelId) {
        return serverId + "|" + channelId;
    }

    /* ---------------- 未读 ---------------- */

    /**
     * 用新的未读信息替换缓存，并通知变化（附带替换前的信息）
     */
    public void updateUnreadInfoCache(List<? extends QChatUnreadInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        List<QChatUnreadInfo> current = new ArrayList<>();
        List<QChatUnreadInfo> last = new ArrayList<>();
        Set<Long> servers = new HashSet<>();
        synchronized (this) {
            for (QChatUnreadInfo info : infos) {
                if (info == null) {
                    continue;
                }
                QChatUnreadInfoImpl copy = new QChatUnreadInfoImpl(info.getServerId(), info.getChannelId());
                copy.setAckTimeTag(info.getAckTimeTag());
                copy.setUnreadCount(info.getUnreadCount());
                copy.setMentionedCount(info.getMentionedCount());
                copy.setMaxCount(info.getMaxCount());
                copy.setLastMsgTime(info.getLastMsgTime());
                QChatUnreadInfoImpl old = unreadInfos.put(key(info.getServerId(), info.getChannelId()), copy);
                if (old != null) {
                    last.add(old);
                }
                current.add(copy);
                servers.add(info.getServerId());
            }
        }
        notifyUnreadChanged(current, last, servers);
    }

    /**
     * 服务器被标记已读（本端或其他端）：其下已缓存频道的未读数、@我的未读数清零，已读时间为标记已读的时间
     */
    public void markServersRead(List<Long> serverIds, long markReadTime) {
        List<QChatUnreadInfo> read = new ArrayList<>();
        synchronized (this) {
            for (QChatUnreadInfoImpl info : unreadInfos.values()) {
                if (serverIds != null && serverIds.contains(info.getServerId())) {
                    QChatUnreadInfoImpl copy = info.copy();
                    copy.setAckTimeTag(markReadTime);
                    copy.setUnreadCount(0);
                    copy.setMentionedCount(0);
                    read.add(copy);
                }
            }
        }
        updateUnreadInfoCache(read);
    }

    public synchronized QChatUnreadInfo getUnreadInfo(long serverId, long channelId) {
        return unreadInfos.get(key(serverId, channelId));
    }

    /**
     * 收到一条别人发的、晚于已读时间的消息：所在频道未读数加 1（@我的也加 1）
     */
    public void increaseUnread(QChatMessage message) {
        changeUnread(message, 1);
    }

    /**
     * 一条未读的消息被删除：所在频道未读数减 1（不小于 0）
     */
    public void decreaseUnread(QChatMessage message) {
        changeUnread(message, -1);
    }

    private void changeUnread(QChatMessage message, int delta) {
        if (message == null) {
            return;
        }
        QChatUnreadInfoImpl last;
        QChatUnreadInfoImpl info;
        synchronized (this) {
            info = unreadInfos.get(key(message.getQChatServerId(), message.getQChatChannelId()));
            if (info == null || message.getTime() <= info.getAckTimeTag()
                    || TextUtils.equals(message.getFromAccount(), QChatSession.getInstance().getAccount())) {
                return;
            }
            last = info.copy();
            info.setUnreadCount(Math.max(0, info.getUnreadCount() + delta));
            if (isMentioned(message)) {
                info.setMentionedCount(Math.max(0, info.getMentionedCount() + delta));
            }
            if (delta > 0 && message.getTime() > info.getLastMsgTime()) {
                info.setLastMsgTime(message.getTime());
            }
            info = info.copy();
        }
        List<QChatUnreadInfo> current = new ArrayList<>(1);
        current.add(info);
        List<QChatUnreadInfo> lastList = new ArrayList<>(1);
        lastList.add(last);
        Set<Long> servers = new HashSet<>();
        servers.add(info.getServerId());
        notifyUnreadChanged(current, lastList, servers);
    }

    private boolean isMentioned(QChatMessage message) {
        if (message.isMentionedAll()) {
            return true;
        }
        List<String> accids = message.getMentionedAccidList();
        if (accids != null && accids.contains(QChatSession.getInstance().getAccount())) {
            return true;
        }
        List<Long> roleIds = message.getMentionedRoleIdList();
        QChatServerRoles roles = getServerRole(message.getQChatServerId());
        if (roleIds != null && roles != null) {
            for (Long roleId : roleIds) {
                if (roles.getRoleIds().contains(roleId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void notifyUnreadChanged(List<QChatUnreadInfo> current, List<QChatUnreadInfo> last, Set<Long> servers) {
        QChatUnreadInfoChangedEventImpl event = new QChatUnreadInfoChangedEventImpl(current);
        event.setLastUnreadInfos(last);
        QChatObserverNotifier.notifyUnreadInfoChanged(event);
        QChatObserverNotifier.notifyServerUnreadInfoChanged(new QChatServerUnreadInfoChangedEventImpl(getServerUnreadInfos(servers)));
    }

    /**
     * 服务器的未读信息：其下已缓存频道的未读数之和
     */
    public synchronized List<QChatServerUnreadInfo> getServerUnreadInfos(Set<Long> serverIds) {
        List<QChatServerUnreadInfo> result = new ArrayList<>();
        for (final Long serverId : serverIds) {
            int unread = 0;
            int mentioned = 0;
            int max = 0;
            for (QChatUnreadInfoImpl info : unreadInfos.values()) {
                if (info.getServerId() == serverId) {
                    unread += info.getUnreadCount();
                    mentioned += info.getMentionedCount();
                    max = Math.max(max, info.getMaxCount());
                }
            }
            final int unreadCount = unread;
            final int mentionedCount = mentioned;
            final int maxCount = max;
            result.add(new QChatServerUnreadInfo() {
                @Override
                public long getServerId() {
                    return serverId;
                }

                @Override
                public int getUnreadCount() {
                    return unreadCount;
                }

                @Override
                public int getMentionedCount() {
                    return mentionedCount;
                }

                @Override
                public int getMaxCount() {
                    return maxCount;
                }
            });
        }
        return result;
    }

    /**
     * 该频道的未读信息是否由订阅（未读类订阅或自动订阅）维护
     */
    public synchronized boolean isChannelUnreadNotified(QChatChannelIdInfo channel) {
        if (autoSubscribeChannels.containsKey(channel)) {
            return true;
        }
        for (QChatSubscribeType type : new QChatSubscribeType[]{QChatSubscribeType.CHANNEL_MSG_UNREAD_COUNT, QChatSubscribeType.CHANNEL_MSG_UNREAD_STATUS, QChatSubscribeType.CHANNEL_MSG}) {
            Set<QChatChannelIdInfo> set = channelSubscribes.get(type);
            if (set != null && set.contains(channel)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void resetUnreadCache() {
        unreadInfos.clear();
    }

    /* ---------------- 身份组 ---------------- */

    /**
     * 查询自己在这些服务器中的身份组，结果由 onServerRolesUpdate 写入
     */
    public void requestServerRolesByIds(List<Long> serverIds) {
        if (serverIds == null || serverIds.isEmpty()) {
            return;
        }
        QChatCore.getActiveCore().sendRequest(new QChatGetMyServerIdentifyRequest(serverIds));
    }

    /**
     * 写入查询到的身份组；roles 为 null（查询失败）时去掉这些服务器的缓存
     */
    public synchronized void onServerRolesUpdate(List<Long> serverIds, List<QChatServerRoles> roles) {
        if (roles == null) {
            if (serverIds != null) {
                for (Long id : serverIds) {
                    serverRoles.remove(id);
                }
            }
            return;
        }
        for (QChatServerRoles role : roles) {
            serverRoles.put(role.getServerId(), role);
        }
    }

    public synchronized QChatServerRoles getServerRole(long serverId) {
        return serverRoles.get(serverId);
    }

    /* ---------------- 订阅 ---------------- */

    /**
     * 订阅或取消订阅服务器成功后写入
     */
    public synchronized void cacheServerSubscribe(QChatSubscribeType type, QChatSubscribeOperateType operateType, List<Long> serverIds) {
        if (type == null || serverIds == null) {
            return;
        }
        Set<Long> set = serverSubscribes.get(type);
        if (set == null) {
            set = new LinkedHashSet<>();
            serverSubscribes.put(type, set);
        }
        if (operateType == QChatSubscribeOperateType.SUB) {
            set.addAll(serverIds);
        } else {
            set.removeAll(serverIds);
        }
    }

    /**
     * 订阅或取消订阅频道成功后写入
     */
    public synchronized void cacheChannelSubscribe(QChatSubscribeType type, QChatSubscribeOperateType operateType, List<QChatChannelIdInfo> channels) {
        if (type == null || channels == null) {
            return;
        }
        Set<QChatChannelIdInfo> set = channelSubscribes.get(type);
        if (set == null) {
            set = new LinkedHashSet<>();
            channelSubscribes.put(type, set);
        }
        if (operateType == QChatSubscribeOperateType.SUB) {
            set.addAll(channels);
        } else {
            set.removeAll(channels);
        }
    }

    /**
     * 全部服务器订阅（按类型），供重新登录后重新订阅；返回副本
     */
    public synchronized Map<QChatSubscribeType, Set<Long>> getServerSubscribeTypeMap() {
        Map<QChatSubscribeType, Set<Long>> copy = new EnumMap<>(QChatSubscribeType.class);
        for (Map.Entry<QChatSubscribeType, Set<Long>> e : serverSubscribes.entrySet()) {
            copy.put(e.getKey(), new LinkedHashSet<>(e.getValue()));
        }
        return copy;
    }

    public synchronized Map<QChatSubscribeType, Set<QChatChannelIdInfo>> getChannelSubscribeTypeMap() {
        Map<QChatSubscribeType, Set<QChatChannelIdInfo>> copy = new EnumMap<>(QChatSubscribeType.class);
        for (Map.Entry<QChatSubscribeType, Set<QChatChannelIdInfo>> e : channelSubscribes.entrySet()) {
            copy.put(e.getKey(), new LinkedHashSet<>(e.getValue()));
        }
        return copy;
    }

    /**
     * 该服务器订阅的类型，没有订阅时为 null；remove 为 true 时同时去掉
     */
    public synchronized QChatSubscribeType fetchServerSubscribeType(long serverId, boolean remove) {
        for (Map.Entry<QChatSubscribeType, Set<Long>> e : serverSubscribes.entrySet()) {
            if (e.getValue().contains(serverId)) {
                if (remove) {
                    e.getValue().remove(serverId);
                }
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * 该服务器下按类型订阅的频道；结果总含 CHANNEL_MSG 键。remove 为 true 时同时去掉
     */
    public synchronized Map<QChatSubscribeType, Set<QChatChannelIdInfo>> fetchChannelSubscribeTypesByServer(long serverId, boolean remove) {
        Map<QChatSubscribeType, Set<QChatChannelIdInfo>> result = new EnumMap<>(QChatSubscribeType.class);
        result.put(QChatSubscribeType.CHANNEL_MSG, new LinkedHashSet<QChatChannelIdInfo>());
        for (Map.Entry<QChatSubscribeType, Set<QChatChannelIdInfo>> e : channelSubscribes.entrySet()) {
            Set<QChatChannelIdInfo> matched = new LinkedHashSet<>();
            for (QChatChannelIdInfo info : e.getValue()) {
                if (info.getServerId() != null && info.getServerId() == serverId) {
                    matched.add(info);
                }
            }
            if (matched.isEmpty()) {
                continue;
            }
            if (remove) {
                e.getValue().removeAll(matched);
            }
            Set<QChatChannelIdInfo> set = result.get(e.getKey());
            if (set == null) {
                result.put(e.getKey(), matched);
            } else {
                set.addAll(matched);
            }
        }
        return result;
    }

    /**
     * 该频道订阅的类型，没有订阅时为 null；remove 为 true 时同时去掉
     */
    public synchronized Pair<QChatChannelIdInfo, List<QChatSubscribeType>> fetchChannelSubscribeTypes(long serverId, long channelId, boolean remove) {
        QChatChannelIdInfo channel = new QChatChannelIdInfo(serverId, channelId);
        List<QChatSubscribeType> types = new ArrayList<>();
        for (Map.Entry<QChatSubscribeType, Set<QChatChannelIdInfo>> e : channelSubscribes.entrySet()) {
            if (e.getValue().contains(channel)) {
                types.add(e.getKey());
                if (remove) {
                    e.getValue().remove(channel);
                }
            }
        }
        return types.isEmpty() ? null : new Pair<>(channel, types);
    }

    /* ---------------- 自动订阅 ---------------- */

    /**
     * 服务端自动订阅的结果：订阅的服务器，以及订阅的频道和它们的未读信息
     */
    public synchronized void cacheAutoSubscribe(List<Long> servers, List<QChatUnreadInfoImpl> channels) {
        if (servers != null) {
            autoSubscribeServers.addAll(servers);
        }
        if (channels != null) {
            for (QChatUnreadInfoImpl info : channels) {
                if (info != null) {
                    autoSubscribeChannels.put(new QChatChannelIdInfo(info.getServerId(), info.getChannelId()), info);
                }
            }
        }
    }

    public synchronized boolean removeAutoSubscribeServer(long serverId) {
        return autoSubscribeServers.remove(serverId);
    }

    /**
     * 该服务器下自动订阅的频道；remove 为 true 时同时去掉
     */
    public synchronized List<QChatChannelIdInfo> fetchAutoSubscribeChannels(long serverId, boolean remove) {
        List<QChatChannelIdInfo> result = new ArrayList<>();
        for (QChatChannelIdInfo info : autoSubscribeChannels.keySet()) {
            if (info.getServerId() != null && info.getServerId() == serverId) {
                result.add(info);
            }
        }
        if (remove) {
            for (QChatChannelIdInfo info : result) {
                autoSubscribeChannels.remove(info);
            }
        }
        return result;
    }

    /**
     * 自动订阅的频道的未读信息，不是自动订阅的频道为 null；remove 为 true 时同时去掉
     */
    public synchronized QChatUnreadInfo fetchAutoSubscribeChannelUnreadInfo(long serverId, long channelId, boolean remove) {
        QChatChannelIdInfo channel = new QChatChannelIdInfo(serverId, channelId);
        return remove ? autoSubscribeChannels.remove(channel) : autoSubscribeChannels.get(channel);
    }

    /* ---------------- 游客 ---------------- */

    /**
     * 写入（remove 为 false）或去掉以游客身份进入的服务器
     */
    public synchronized void cacheVisitorEnterServer(List<Long> serverIds, boolean remove) {
        if (serverIds == null) {
            return;
        }
        if (remove) {
            visitorEnterServers.removeAll(serverIds);
        } else {
            visitorEnterServers.addAll(serverIds);
        }
    }

    public synchronized boolean isVisitorEnterServer(long serverId) {
        return visitorEnterServers.contains(serverId);
    }

    public synchronized List<Long> getVisitorEnterServerIds() {
        return new ArrayList<>(visitorEnterServers);
    }

    /**
     * 游客订阅或取消订阅服务器成功后写入
     */
    public synchronized void cacheVisitorServerSubscribe(QChatSubscribeOperateType operateType, List<Long> serverIds) {
        if (serverIds == null) {
            return;
        }
        if (operateType == QChatSubscribeOperateType.SUB) {
            visitorServerSubscribes.addAll(serverIds);
        } else {
            visitorServerSubscribes.removeAll(serverIds);
        }
    }

    /**
     * 游客订阅或取消订阅频道成功后写入
     */
    public synchronized void cacheVisitorChannelSubscribe(QChatSubscribeOperateType operateType, List<QChatChannelIdInfo> channels) {
        if (channels == null) {
            return;
        }
        if (operateType == QChatSubscribeOperateType.SUB) {
            visitorChannelSubscribes.addAll(channels);
        } else {
            visitorChannelSubscribes.removeAll(channels);
        }
    }

    public synchronized List<Long> getVisitorServerSubscribeIds() {
        return new ArrayList<>(visitorServerSubscribes);
    }

    public synchronized List<QChatChannelIdInfo> getVisitorChannelSubscribes() {
        return new ArrayList<>(visitorChannelSubscribes);
    }

    /**
     * 去掉这些服务器的游客订阅，返回其中确实订阅过的
     */
    public synchronized List<Long> removeVisitorServerSubscribe(List<Long> serverIds) {
        List<Long> removed = new ArrayList<>();
        if (serverIds != null) {
            for (Long id : serverIds) {
                if (visitorServerSubscribes.remove(id)) {
                    removed.add(id);
                }
            }
        }
        return removed;
    }

    /**
     * 去掉这些服务器下频道的游客订阅，返回去掉的频道
     */
    public synchronized Set<QChatChannelIdInfo> removeVisitorChannelSubscribeByServer(List<Long> serverIds) {
        Set<QChatChannelIdInfo> removed = new LinkedHashSet<>();
        if (serverIds == null) {
            return removed;
        }
        for (QChatChannelIdInfo info : visitorChannelSubscribes) {
            if (serverIds.contains(info.getServerId())) {
                removed.add(info);
            }
        }
        visitorChannelSubscribes.removeAll(removed);
        return removed;
    }

    public synchronized boolean removeVisitorChannelSubscribe(QChatChannelIdInfo channel) {
        return visitorChannelSubscribes.remove(channel);
    }

    /* ---------------- 清理 ---------------- */

    /**
     * 会话结束（登出、重置）：清空全部缓存
     */
    public synchronized void reset() {
        unreadInfos.clear();
        serverRoles.clear();
        serverSubscribes.clear();
        channelSubscribes.clear();
        autoSubscribeServers.clear();
        autoSubscribeChannels.clear();
        visitorEnterServers.clear();
        visitorServerSubscribes.clear();
        visitorChannelSubscribes.clear();
        Logger.d(TAG, "qchat cache reset");
    }

    /**
     * 同 {@link #reset()}
     */
    public void resetCache() {
        reset();
    }
}
