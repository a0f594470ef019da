/*
 * Keeps the other login clients keyed by client id, together with the current device's client and
 * the kind of the last change, and posts a LoginClientChangedEventImpl through DataSyncNotifier
 * when the set changes. resetClients replaces the whole set and announces the full list.
 * addClients and removeClients apply deltas, merging types 1 and 2 on one id into type 100 and
 * splitting that back apart. The reset, add and remove methods are synchronized on the instance,
 * and clearClients wipes everything without posting.
 */
package com.netease.nimlib.v2;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientChange;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.v2.auth.impl.LoginClientChangedEventImpl;
import com.netease.nimlib.v2.auth.impl.V2NIMLoginClientImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他登录客户端缓存
 */
public class V2NIMLoginClientCache {

    private static final V2NIMLoginClientCache instance = new V2NIMLoginClientCache();

    public static V2NIMLoginClientCache getInstance() {
        return instance;
    }

    // 其他设备客户端集合，key为clientId
    private final Map<String, V2NIMLoginClientImpl> clientMap = new HashMap<>();

    // 其他设备客户端连接变更类型
    private V2NIMLoginClientChange clientChange;

    // 当前设备客户端
    private V2NIMLoginClientImpl currentClient;

    /**
     * A later client with the same id overwrites an earlier one. The event is built with a null
     * list, so it carries every client now in the map.
     */
    public synchronized void resetClients(V2NIMLoginClientChange clientChange, V2NIMLoginClientImpl currentClient, List<V2NIMLoginClientImpl> clients) {
        this.clientChange = clientChange;
        this.currentClient = currentClient;
        this.clientMap.clear();
        if (clients != null) {
            for (V2NIMLoginClientImpl client : clients) {
                this.clientMap.put(client.getClientId(), client);
            }
        }
        notifyClientChange(null);
    }

    public synchronized void removeClient(V2NIMLoginClientImpl client) {
        if (client == null) {
            return;
        }
        // Wrapping the client lets the list version do the work; the nested synchronized call
        // reenters the lock this thread already holds.
        List<V2NIMLoginClientImpl> clientList = new ArrayList<>(1);
        clientList.add(client);
        removeClients(clientList);
    }

    public synchronized void removeClients(List<V2NIMLoginClientImpl> clients) {
        if (clients == null) {
            return;
        }
        // Becomes true only when a key is actually removed; type changes on a merged entry leave
        // it false.
        boolean anyChanged = false;
        for (V2NIMLoginClientImpl client : clients) {
            if (client == null) {
                continue;
            }
            if (clientMap.containsKey(client.getClientId())) {
                V2NIMLoginClientImpl otherClient = clientMap.get(client.getClientId());
                // A key mapped to null is dropped and logged without counting as a change.
                if (otherClient == null) {
                    clientMap.remove(client.getClientId());
                    com.netease.nimlib.log.Logger.e("V2LoginClientCache", String.format("remove %s but otherClient in map null", client));
                    continue;
                }
                int nowType = otherClient.getLoginType();
                int removeType = client.getLoginType();
                // Types 1, 2 and 3 are removed only when the request has the same type; on a
                // mismatch the entry is kept and the mismatch is logged. Any type outside the
                // switch is left untouched, with no log.
                switch (nowType) {
                    case 1:
                        if (removeType == 1) {
                            clientMap.remove(client.getClientId());
                            anyChanged = true;
                        } else {
                            com.netease.nimlib.log.Logger.e("V2LoginClientCache", String.format("remove a client with %s but now %s", removeType, nowType));
                        }
                        break;
                    case 2:
                        if (removeType == 2) {
                            clientMap.remove(client.getClientId());
                            anyChanged = true;
                        } else {
                            com.netease.nimlib.log.Logger.e("V2LoginClientCache", String.format("remove a client with %s but now %s", removeType, nowType));
                        }
                        break;
                    case 3:
                        if (removeType == 3) {
                            clientMap.remove(client.getClientId());
                            anyChanged = true;
                        } else {
                            com.netease.nimlib.log.Logger.e("V2LoginClientCache", String.format("remove a client with %s but now %s", removeType, nowType));
                        }
                        break;
                    case 100:
                        // 100 表示同时存在类型1和类型2，移除其中一个后保留另一个
                        if (removeType == 1) {
                            // The entry stays in the map and anyChanged stays false, so dropping
                            // one side of a merged entry posts no event. For example, stored type
                            // 100 with removal type 1 leaves stored type 2.
                            otherClient.setLoginType(2);
                        } else if (removeType == 2) {
                            otherClient.setLoginType(1);
                        } else {
                            com.netease.nimlib.log.Logger.e("V2LoginClientCache", String.format("remove a client with %s but now %s", removeType, nowType));
                        }
                        break;
                }
            } else {
                com.netease.nimlib.log.Logger.e("V2LoginClientCache", String.format("remove %s but map not contains", client));
            }
        }
        // The change kind is set to logout even when nothing was removed. The event that follows
        // carries the caller's list as it was passed, including entries that were skipped.
        clientChange = V2NIMLoginClientChange.V2NIM_LOGIN_CLIENT_CHANGE_LOGOUT;
        if (anyChanged) {
            notifyClientChange(clients);
        }
    }

    public synchronized void addClient(V2NIMLoginClientImpl client) {
        if (client == null) {
            return;
        }
        List<V2NIMLoginClientImpl> clientList = new ArrayList<>(1);
        clientList.add(client);
        addClients(clientList);
    }

    public synchronized void addClients(List<V2NIMLoginClientImpl> clients) {
        if (clients == null) {
            return;
        }
        // Only new ids count as a change; upgrading an existing entry to type 100 posts nothing.
        boolean anyChanged = false;
        for (V2NIMLoginClientImpl client : clients) {
            if (client == null) {
                continue;
            }
            if (clientMap.containsKey(client.getClientId())) {
                V2NIMLoginClientImpl otherClient = clientMap.get(client.getClientId());
                // A key mapped to null is replaced by the new client and counts as a change.
                if (otherClient == null) {
                    clientMap.put(client.getClientId(), client);
                    anyChanged = true;
                    com.netease.nimlib.log.Logger.e("V2LoginClientCache", String.format("add %s when otherClient in map == null", client));
                    continue;
                }
                int nowType = otherClient.getLoginType();
                int addType = client.getLoginType();
                // For example, with id A stored as type 1, adding A as type 2 makes the stored
                // client type 100. Adding the same type again, or adding anything to types 3 or
                // 100, is logged and ignored.
                switch (nowType) {
                    case 1:
                        if (addType == 2) {
                            otherClient.setLoginType(100);
                        } else {
                            com.netease.nimlib.log.Logger.e("V2LoginClientCache", String.format("add a client with %s but now %s", addType, nowType));
                        }
                        break;
                    case 2:
                        if (addType == 1) {
                            otherClient.setLoginType(100);
                        } else {
                            com.netease.nimlib.log.Logger.e("V2LoginClientCache", String.format("add a client with %s but now %s", addType, nowType));
                        }
                        break;
                    case 3:
                    case 100:
                        com.netease.nimlib.log.Logger.e("V2LoginClientCache", String.format("add a client with %s but now %s", addType, nowType));
                        break;
                }
            } else {
                clientMap.put(client.getClientId(), client);
                anyChanged = true;
            }
        }
        // Set before notifying so the event reports a login change; it is set even when no event
        // follows.
        clientChange = V2NIMLoginClientChange.V2NIM_LOGIN_CLIENT_CHANGE_LOGIN;
        if (anyChanged) {
            notifyClientChange(clients);
        }
    }

    /**
     * Called only from synchronized methods here, so clientChange, currentClient and the map are
     * read under the lock. A null list means the event carries a copy of all cached clients.
     */
    private void notifyClientChange(List<V2NIMLoginClientImpl> changedClients) {
        LoginClientChangedEventImpl event = changedClients != null
                ? new LoginClientChangedEventImpl(clientChange, currentClient, changedClients)
                : new LoginClientChangedEventImpl(clientChange, currentClient, new ArrayList<>(clientMap.values()));
        DataSyncNotifier.post(event);
    }

    public V2NIMLoginClientImpl getCurrentClient() {
        return currentClient;
    }

    public List<V2NIMLoginClientImpl> getClients() {
        // Returns a new list, so callers can change it without touching the cache.
        return new ArrayList<>(clientMap.values());
    }

    public void clearClients() {
        // Resets to the list change kind and drops the current client; unlike resetClients, no
        // event is posted.
        clientChange = V2NIMLoginClientChange.V2NIM_LOGIN_CLIENT_CHANGE_LIST;
        currentClient = null;
        clientMap.clear();
    }
}
