/*
 * Event that describes a multi-client login change: the change type, this device's own client
 * record and the list of other clients. Getters expose the change type and a copy of the
 * other-client list, while selfClient appears only in toString.
 */
package com.netease.nimlib.v2.auth.impl;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientChange;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;
import com.netease.nimlib.v2.auth.api.LoginClientChangedEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 多端登录变化事件。
 */

public class LoginClientChangedEventImpl implements LoginClientChangedEvent, Serializable {

    // 多端登录变化类型。
    private final V2NIMLoginClientChange clientChanged;

    // 自身所在端的登录信息。
    private final V2NIMLoginClientImpl selfClient;

    // 其他在线或离线的登录端。
    private final List<V2NIMLoginClientImpl> otherClients;

    /**
     * The list reference is stored as given, not copied, so any later change the caller makes to
     * that list shows through this event.
     */
    public LoginClientChangedEventImpl(V2NIMLoginClientChange clientChanged, V2NIMLoginClientImpl selfClient, List<V2NIMLoginClientImpl> otherClients) {
        this.clientChanged = clientChanged;
        this.selfClient = selfClient;
        this.otherClients = otherClients;
    }

    /**
     * 返回多端登录变化类型。
     *
     * @return 多端登录变化类型。
     */
    @Override
    public V2NIMLoginClientChange getClientChange() {
        return clientChanged;
    }

    /**
     * 返回其他在线或离线的登录端。
     */
    @Override
    public List<V2NIMLoginClient> getOtherClients() {
        // Copies into a new ArrayList on every call, which widens the element type to
        // V2NIMLoginClient and keeps callers from altering the stored list; a null list makes the
        // ArrayList constructor throw NullPointerException.
        return new ArrayList<>(otherClients);
    }

    @Override
    public String toString() {
        return "V2NIMLoginClientChangedEventImpl(" + "clientChanged=" + clientChanged + ", selfClient=" + selfClient + ", otherClients=" + otherClients + ")";
    }
}
