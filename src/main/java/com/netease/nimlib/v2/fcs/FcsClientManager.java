/*
 * Keeps one upload manager per client key and decides when that manager may be torn down. acquire
 * creates a manager on first use: FcsNextManager when AbTestManager.isHighAvailableEnabled() is
 * true, otherwise the upload plugin's manager. For FcsNextManager it also records which client
 * types hold the key. release drops one type and tears the manager down only once no type is left.
 * Both public methods lock the class, so the per-key type sets are only touched under that lock.
 */
package com.netease.nimlib.v2.fcs;

import com.netease.nimlib.abtest.AbTestManager;
import com.netease.nimlib.biz.upload.AbstractV2FcsUploadManager;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.plugin.PluginManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 负责管理FCS上传下载的实例并管理,
 * 上传下载过程中clientKey不变，同一个clientKey返回同一个FCSManager实例
 */
public class FcsClientManager {

    private static final Map<String, AbstractV2FcsUploadManager> clients = new ConcurrentHashMap<>();
    private static final Map<String, Set<Integer>> roomClientIds = new ConcurrentHashMap<>();

    public static synchronized AbstractV2FcsUploadManager acquire(String clientKey, int clientType) {
        AbstractV2FcsUploadManager client = clients.get(clientKey);
        if (client == null) {
            client = createClient(clientKey, clientType);
            clients.put(clientKey, client);
        }
        // Each key has a set of client types, so acquiring the same type twice adds it once and
        // one release per type frees it. Example: acquire("k",1) and acquire("k",2) give {1,2};
        // release(1,"k") leaves {2} and keeps the manager; release(2,"k") empties the set, so the
        // manager is released and removed.
        if (client instanceof FcsNextManager) {
            Set<Integer> typeSet = roomClientIds.get(clientKey);
            if (typeSet == null) {
                typeSet = new HashSet<>();
                roomClientIds.put(clientKey, typeSet);
            }
            typeSet.add(clientType);
        }

        return client;
    }

    private static AbstractV2FcsUploadManager createClient(String clientKey, int clientType) {
        // The switch is read only when a key has no manager yet, so a cached manager keeps its
        // kind until it is removed.
        if (AbTestManager.isHighAvailableEnabled()) {
            return new FcsNextManager(clientKey, clientType);
        }

        return PluginManager.getInstance().getUploadPlugin().createUploadManager(clientKey, clientType);
    }

    public static synchronized void release(int clientType, String clientKey) {
        Logger.debug("V2HighAvailableManager", String.format("removeRoomClientId %s %s", clientType, clientKey));
        AbstractV2FcsUploadManager manage = clients.get(clientKey);
        if (manage != null) {
            if (manage instanceof FcsNextManager) {
                Set<Integer> typeSet = roomClientIds.get(clientKey);
                if (typeSet != null) {
                    typeSet.remove(clientType);
                    if (typeSet.isEmpty()) {
                        roomClientIds.remove(clientKey);
                    }
                }
                if (roomClientIds.get(clientKey) == null) {
                    Logger.debug("V2HighAvailableManager", String.format("unInit %s %s", clientType, clientKey));
                    ((FcsNextManager) manage).release(clientKey);
                    clients.remove(clientKey);
                }
            } else {
                // Managers of the other kind stay in the map; release only forwards the removal to
                // them.
                manage.removeRoomClient(clientType, clientKey);
            }
        }
    }
}
