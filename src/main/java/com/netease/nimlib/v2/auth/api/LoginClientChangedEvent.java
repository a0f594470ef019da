package com.netease.nimlib.v2.auth.api;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientChange;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;

import java.util.List;

/**
 * 多端登录变化事件
 */
public interface LoginClientChangedEvent {
    /**
     * 变化类型
     */
    V2NIMLoginClientChange getClientChange();

    /**
     * 发生变化的其他登录端
     */
    List<V2NIMLoginClient> getOtherClients();
}
