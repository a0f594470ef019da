package com.netease.nimlib.sdk.v2.auth;

import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientChange;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;

import java.util.List;

/**
 * 登录监听
 */
public interface V2NIMLoginListener {
    /**
     * 登录状态变化
     */
    void onLoginStatus(V2NIMLoginStatus status);

    /**
     * 登录失败
     */
    void onLoginFailed(V2NIMError error);

    /**
     * 被踢下线
     */
    void onKickedOffline(V2NIMKickedOfflineDetail detail);

    /**
     * 多端登录变化
     */
    void onLoginClientChanged(V2NIMLoginClientChange change, List<V2NIMLoginClient> clients);
}
