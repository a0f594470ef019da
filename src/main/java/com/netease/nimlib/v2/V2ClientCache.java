/*
 * Keeps one process-wide list of other logged-in clients. Adding a client first removes any entry
 * with the same client ID, so each ID appears once and the newest entry goes to the end. All
 * methods lock the instance, and getClients returns a copy so callers can iterate over it without
 * holding the lock.
 */
package com.netease.nimlib.v2;

import com.netease.nimlib.v2.auth.impl.V2NIMLoginClientImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * V2 模式下其他在线端（含圈组端）的缓存：多端登录通知增减，按端的客户端 ID 去重
 */
public class V2ClientCache {

    private static final V2ClientCache instance = new V2ClientCache();

    public static V2ClientCache getInstance() {
        return instance;
    }

    private final List<V2NIMLoginClientImpl> clients = new ArrayList<>();

    public synchronized void addClient(V2NIMLoginClientImpl client) {
        if (client == null) {
            return;
        }
        removeClient(client);
        clients.add(client);
    }

    public synchronized void removeClient(V2NIMLoginClientImpl client) {
        if (client == null) {
            return;
        }
        // Walking backwards keeps the remaining indices valid as entries are removed; an entry
        // whose ID is null never matches, so this loop never removes it.
        for (int i = clients.size() - 1; i >= 0; i--) {
            String id = clients.get(i).getClientId();
            if (id != null && id.equals(client.getClientId())) {
                clients.remove(i);
            }
        }
    }

    public synchronized List<V2NIMLoginClientImpl> getClients() {
        return new ArrayList<>(clients);
    }
}
