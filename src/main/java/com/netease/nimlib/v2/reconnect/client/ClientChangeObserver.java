/*
 * Describes a login-client change: what kind of change it is and which clients it affects.
 */
package com.netease.nimlib.v2.reconnect.client;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientChange;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;

import java.util.List;

public interface ClientChangeObserver {
    V2NIMLoginClientChange getChangeType();

    List<V2NIMLoginClient> getClients();
}
