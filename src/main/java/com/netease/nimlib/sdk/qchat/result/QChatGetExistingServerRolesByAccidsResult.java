/*
 * Maps each account ID to a list of server roles. The map is stored by reference and returned as
 * is, so the map and each inner list stay shared with whoever built them.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 一组账号所在的服务器身份组（账号 -> 身份组）
 */
public class QChatGetExistingServerRolesByAccidsResult implements Serializable {

    private final Map<String, List<QChatServerRole>> accidServerRolesMap;

    public QChatGetExistingServerRolesByAccidsResult(Map<String, List<QChatServerRole>> accidServerRolesMap) {
        this.accidServerRolesMap = accidServerRolesMap;
    }

    /**
     * For an account missing from the map, get returns null rather than an empty list.
     */
    public Map<String, List<QChatServerRole>> getAccidServerRolesMap() {
        return accidServerRolesMap;
    }

    @Override
    public String toString() {
        return "QChatGetExistingServerRolesByAccidsResult{" +
                "accidServerRolesMap=" + accidServerRolesMap +
                '}';
    }
}
